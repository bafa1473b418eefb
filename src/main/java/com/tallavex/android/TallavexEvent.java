/*
 * Carries one analytics event and turns it into a JSONObject for posting. The event is filled
 * either through the paired getter and setter methods or all at once through the full constructor.
 * GetEventDetails formats both times with the shared date pattern and maps the connection codes
 * through TallavexStatic. It writes each name/value parameter as its own object in a JSON array.
 */
package com.tallavex.android;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class TallavexEvent {
	/**
	 * The full constructor takes no profile id, so this stays 0 until ProfileId(int) is called.
	 * GetEventDetails never writes it.
	 */
	private int _profileId;
	private int _eventId;
	private int _connectionType;
	private int _operatorConnectionType;
	private String _eventName;
	private String _eventDetail;
	private String _eventValue;
	private java.util.Date _eventTime;
	private java.util.Date _eventLocalTime;
	private String _errorId;
	private int _errorLevel;
	private java.util.List<BasicNameValuePair> _eventParameters;
	
	public void ProfileId(int profileId) {
		this._profileId = profileId;
	}
	
	public int ProfileId() {
		return this._profileId;
	}
	
	public void EventId(int eventId) {
		this._eventId = eventId;
	}
	
	public int EventId() {
		return this._eventId;
	}
	
	public void EventName(String eventName) {
		this._eventName = eventName;
	}
	
	public String EventName() {
		return this._eventName;
	}
	
	public void EventDetail(String eventDetail) {
		this._eventDetail = eventDetail;
	}
	
	public String EventDetail() {
		return this._eventDetail;
	}

	public void EventValue(String eventValue) {
		this._eventValue = eventValue;
	}
	
	public String EventValue() {
		return this._eventValue;
	}
	
	public void ErrorId(String errorId) {
		this._errorId = errorId;
	}
	
	public String ErrorId() {
		return this._errorId;
	}

	public void EventTime(java.util.Date eventTime) {
		this._eventTime = eventTime;
	}
	
	public java.util.Date EventTime() {
		return this._eventTime;
	}

	public void EventLocalTime(java.util.Date eventLocalTime) {
		this._eventLocalTime = eventLocalTime;
	}
	
	public java.util.Date EventLocalTime() {
		return this._eventLocalTime;
	}
	
	public void ConnectionType(int connectionType) {
		this._connectionType = connectionType;
	}
	
	public int ConnectionType() {
		return this._connectionType;
	}
	
	public void OperatorConnectionType(int operatorConnectionType) {
		this._operatorConnectionType = operatorConnectionType;
	}
	
	public int OperatorConnectionType() {
		return this._operatorConnectionType;
	}

	public void ErrorLevel(int errorLevel) {
		this._errorLevel = errorLevel;
	}
	
	public int ErrorLevel() {
		return this._errorLevel;
	}
	
	public void EventParameters(java.util.List<BasicNameValuePair> eventParameters) {
		this._eventParameters = eventParameters;
	}
	
	public java.util.List<BasicNameValuePair> EventParameters() {
		return this._eventParameters;
	}
		
	public TallavexEvent() {
		// A default constructor
	}
	
	/**
	 * The parameter list is stored by reference, so later changes to the caller's list show up in
	 * this event.
	 */
	public TallavexEvent(int eventId, int connectionType, int operatorConnectionType, int errorLevel, String eventName, String eventDetail, 
			String eventValue, String errorId, java.util.Date eventTime, java.util.Date eventLocalTime,
			java.util.List<BasicNameValuePair> eventParameters) {
		this._eventId = eventId;
		this._connectionType = connectionType;
		this._operatorConnectionType = operatorConnectionType;
		this._eventName = eventName;
		this._eventDetail = eventDetail;
		this._eventValue = eventValue;
		this._eventTime = eventTime;
		this._eventLocalTime = eventLocalTime;
		this._errorId = errorId;
		this._errorLevel = errorLevel;
		this._eventParameters = eventParameters;
	}

	public JSONObject GetEventDetails() {
		// A fresh formatter is made on each call, so no SimpleDateFormat (which is not
		// thread-safe) is shared. It formats both EventTime and EventLocalTime in the device's
		// default time zone.
		DateFormat formatter = new SimpleDateFormat(TallavexConstants.DATETIME_FORMAT);  
		
		JSONObject returnValue = new JSONObject();
		JSONArray eventParameters = new JSONArray();
		try {
			returnValue.put(TallavexFieldNames.POST_EVENTID, this._eventId); 
			// A null date makes format throw, and the empty catch swallows the exception. The
			// caller then gets an object holding only the keys put before the failure, here just
			// EventId.
			returnValue.put(TallavexFieldNames.POST_EVENTTIME, formatter.format(this._eventTime)); 
			returnValue.put(TallavexFieldNames.POST_EVENTLOCALTIME, formatter.format(this._eventLocalTime)); 
			// Connection codes are sent as whatever TallavexStatic maps them to, not as the raw
			// integers kept here.
			returnValue.put(TallavexFieldNames.POST_CONNECTIONTYPE, TallavexStatic.ConnectionType(this._connectionType)); 
			returnValue.put(TallavexFieldNames.POST_OPERATORCONNECTIONTYPE, TallavexStatic.OperatorConnectionType(this._operatorConnectionType)); 
			// In org.json, putting a null value removes the key, so a null name, detail, value or
			// error id is left out of the output rather than sent as null.
			returnValue.put(TallavexFieldNames.POST_EVENTNAME, this._eventName); 
			returnValue.put(TallavexFieldNames.POST_EVENTDETAIL, this._eventDetail); 
			returnValue.put(TallavexFieldNames.POST_EVENTVALUE, this._eventValue); 
			returnValue.put(TallavexFieldNames.POST_ERRORID, this._errorId); 
			returnValue.put(TallavexFieldNames.POST_ERRORLEVEL, this._errorLevel);
			// When there is no parameter list, the EventParameters key is still written, holding
			// an empty array.
			if (this._eventParameters != null) {
				for (BasicNameValuePair eventParameter : this._eventParameters) {
					JSONObject eventParameterObject = new JSONObject();
					eventParameterObject.put(TallavexFieldNames.POST_PARAMETERNAME, eventParameter.getName());
					eventParameterObject.put(TallavexFieldNames.POST_PARAMETERVALUE, eventParameter.getValue());
					
					eventParameters.put(eventParameterObject);
				}
			} 
			// This key is written inline rather than taken from TallavexFieldNames.
			returnValue.put("EventParameters", eventParameters);
		}
		catch (Exception ex) {
			
		}
		
		return returnValue;
	}

}
