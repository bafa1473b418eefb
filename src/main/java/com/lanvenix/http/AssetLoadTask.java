package com.lanvenix.http;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Loads a bundled asset on a background thread and turns it into Result with the converter;
 * failures are stored in error instead of being thrown.
 */
public class AssetLoadTask< Params, Progress, Result > extends AsyncTask<Params, Progress, Result> {

	private Context context;
	private String fileName;
	private IDataConverter<Result> converter;
	private Error error;

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param fileName
	 * @param converter the file data converter
	 */
	public AssetLoadTask( Context context, String fileName, IDataConverter<Result> converter ) {
		this.context = context;
		this.fileName = fileName;
		this.converter = converter;
	}
	
	/**
	 * Returns the context
	 * 
	 * @return context
	 */
	protected Context getContext() {
		return this.context;
	}

	/**
	 * Returns the file name
	 * 
	 * @return fileName
	 */
	protected String getFileName() {
		return this.fileName;
	}

	/**
	 * Returns error
	 * 
	 * @return error
	 */
	protected Error getError() {
		return error;
	}
	
	/**
	 * Sets error
	 * 
	 * @param error
	 */
	protected void setError( Error error ) {
		this.error = error;
	}
	
	@Override
	final protected Result doInBackground( Params... _params) {
		// Stays null when cancelled before starting or when conversion fails; check getError to
		// tell them apart.
		Result result = null;

		if ( false == isCancelled() ) {
			// The file name is passed both as the name and as the asset path, read as text in
			// UTF-8.
			Data data = new Data( fileName, context.getAssets(), fileName, "text", "utf8" );
			try {
				result = converter.convert( data );
			} catch ( Exception e ) {
				// Only the exception message and cause are kept; the task still finishes normally
				// with a null result.
				error = new Error( "HttpGetTaskErrorDomain", 113, e.getMessage(), e );
			}
		}
		
		return result;
	}

}
