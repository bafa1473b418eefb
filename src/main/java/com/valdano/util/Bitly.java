package com.valdano.util;

import java.io.StringReader;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import com.lanvenix.mockdata.ActiveUrl;

/**
 * Shortens a URL through the bit.ly shorten API, parsing its XML reply.
 */
public class Bitly {
    /**
     * Address of the shorten call, swappable at run time and restored with reset().
     */
    public enum Urls implements ActiveUrl {
        SHORTEN("http://api.bit.ly/shorten");

        private final String prodUrl;
        private String activeUrl;

        private Urls(String url) {
            prodUrl = url;
            activeUrl = url;
        }

        @Override
        public void setActiveURL(String url) {
            activeUrl = url;
        }

        public String getActiveURL() {
            return activeUrl;
        }

        @Override
        public void reset() {
            activeUrl = prodUrl;
        }

        @Override
        public String getGroupName() {
            return "Bitly";
        }
    }

    /**
     * call bit.ly API to get a shortened URL
     * 
     * @param longURL the URL to shorten
     * @return the shortened URL, or null if none was returned
     */
    public static String getShortURL(URL longURL)
        throws Exception{
    	HttpClient httpclient = new DefaultHttpClient();
    	List <NameValuePair> qparams = new ArrayList <NameValuePair>(); 
    	qparams.add(new BasicNameValuePair("longUrl", longURL.toString()));
    	qparams.add(new BasicNameValuePair("version", "2.0.1"));
    	qparams.add(new BasicNameValuePair("login", "YOUR_BITLY_LOGIN"));
    	qparams.add(new BasicNameValuePair("apiKey", "YOUR_BITLY_API_KEY"));
    	qparams.add(new BasicNameValuePair("format", "xml"));
    	qparams.add(new BasicNameValuePair("history", "1"));
    	// Parameters are UTF-8 form-encoded into the query string.
    	URI uri = new URI(Urls.SHORTEN.getActiveURL() + "?" + URLEncodedUtils.format(qparams, "UTF-8"));
    	
    	HttpGet httpget = new HttpGet(uri);
    	// Execute the request
    	HttpResponse response = httpclient.execute(httpget);
    	// Parse the response for the shortUrl tag
    	String responseXml = EntityUtils.toString(response.getEntity());
        String shortURL = null;
        
        if(responseXml != null){
        	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        	// do not expand entity references from the remote response
        	dbf.setExpandEntityReferences(false);
        	dbf.setXIncludeAware(false);
        	DocumentBuilder db = dbf.newDocumentBuilder();
        	// external entities and DTDs resolve to empty content
        	db.setEntityResolver(new EntityResolver() {
        		public InputSource resolveEntity(String publicId, String systemId) {
        			// Any external entity or DTD the reply references is replaced by empty input
        			// instead of being fetched.
        			return new InputSource(new StringReader(""));
        		}
        	});
        	StringReader st = new StringReader(responseXml);
        	Document doc = db.parse(new InputSource(st));
        	NodeList nl = doc.getElementsByTagName("shortUrl");
        	
        	// Only the first shortUrl element is used; its first child must be a text node or this
        	// throws.
        	if(nl != null && nl.getLength() > 0){
        		shortURL = nl.item(0).getFirstChild().getNodeValue();
        	} 
        }
        // Null when the reply has no shortUrl element.
        return shortURL;
    }
}
