package com.lanvenix.http;

import android.content.Context;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;

/**
 * Base class for any requests that send an entity body, such as POST, PUT, etc.
 * 
 * @param <Result>
 */
public abstract class BaseEntityEnclosingRequest<Result> extends BaseHttpRequest<Result> {
    /**
     * Parameters and postBody are exclusive: each setter clears the other, so at most one is sent.
     */
    private List<NameValuePair> parameters = null;
    private String postBody = null;
    
    public BaseEntityEnclosingRequest(Context context, String url, IDataConverter<Result> converter) {
    	super(context, url, converter);
    	// Entity-enclosing requests never use the cache, since responses to POST and PUT depend on
    	// the body sent.
    	setUsingCache(false);
    }

    public BaseEntityEnclosingRequest(Context context) {
    	// Leaves url and converter null, so they have to be set before the request runs.
    	this(context, null, null);
    }


    @Override
    public final List<NameValuePair> getPostParameters() {
    	return parameters;
    }
    
    
    /* (non-Javadoc)
	 * @see com.lanvenix.http.BaseHttpRequest#setPostParameters(java.util.List)
	 */
	@Override
	public final void setPostParameters(List<NameValuePair> parameters) {
		this.parameters = parameters;
		postBody = null;
	}
	
	
	/* (non-Javadoc)
	 * @see com.lanvenix.http.BaseHttpRequest#setPostBody(java.lang.String)
	 */
	@Override
	public final void setPostBody(String postBody) {
		this.postBody = postBody;
		parameters = null;
	}
    
	public final String getPostBody() {
		return postBody;
	}

	@Override
	protected final HttpUriRequest buildHttpUriRequest(String url) throws Exception {
		HttpEntityEnclosingRequestBase reqBase = buildEntityEnclosingRequestBase(url);

		// set post data if there is any
		List<NameValuePair> postData = getPostParameters();

		// A raw body takes priority over form parameters; StringEntity uses the library's default
		// charset and content type.
		if (postBody != null) {
			StringEntity postBodyStringEntity = new StringEntity(postBody);
			reqBase.setEntity(postBodyStringEntity);
		} else if ((postData != null) && (postData.size() > 0)) {
			reqBase.setEntity(new UrlEncodedFormEntity(postData));
		}

		return reqBase;
	}

	/**
	 * returns an appropriate HttpEntityEnclosingRequestBase object
	 * @param url the request url
	 * @return the request object
	 */
	protected abstract HttpEntityEnclosingRequestBase buildEntityEnclosingRequestBase(String url);
	
}
