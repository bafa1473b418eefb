/*
 * All state sits in one lazily made singleton. Every entry point that touches it is synchronized
 * on the class, so calls from any thread run one at a time. A logger is built only on the first
 * start, or on a start after the resume period. Until then, events either wait in the queue or go
 * into the current logger, with the session parameters merged under their own.
 */
package com.tallavex.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Entry point of the analytics library: sessions and events. Events go through the logger into
 * its store; the poster sends them from a background thread, for earlier profiles when a session
 * starts and for everything POSTDELAY_SESSIONEND after a session ends. A session started again
 * within the logger's resume period continues the previous one.
 */
public final class TallavexAgent {
	private static final String SESSION_START = "BGO_APP_SESSION_START";
	private static final String SESSION_END = "BGO_APP_SESSION_END";

	private static TallavexAgent _instance;

	TallavexLogger tallavexLogger;
	/**
	 * Runs posters one at a time, in queue order, on the thread started in the constructor.
	 */
	private final Handler _postHandler;
	private Hashtable<String, String> _sessionParameters;
	/**
	 * elapsedRealtime of the last session end, which opens the resume window.
	 */
	private long _sessionEndTime;
	private boolean _inSession;
	// Events sent before the first session has a logger, logged once it has one.
	private final List<Object[]> _pendingEvents = new ArrayList<Object[]>();

	private TallavexAgent() {
		HandlerThread thread = new HandlerThread("TallavexPoster");
		thread.start();
		_postHandler = new Handler(thread.getLooper());
	}

	/**
	 * Synchronized so that two first calls cannot build two agents and two poster threads.
	 */
	private static synchronized TallavexAgent instance() {
		if (_instance == null) {
			_instance = new TallavexAgent();
		}
		return _instance;
	}

	/**
	 * Starts or resumes a session. Parameters given here are added to every event of the session
	 * that does not carry its own value for them.
	 */
	public static synchronized void onStartSession(Context context, String applicationId, String postURL, Hashtable<String, String> sessionParameters) {
		TallavexAgent agent = instance();
		// Replaced even while a session is running, so a repeated start updates the parameters for
		// later events.
		agent._sessionParameters = sessionParameters;
		if (agent._inSession) {
			return;
		}
		agent._inSession = true;
		TallavexLogger logger = agent.tallavexLogger;
		// Resume check: with a resume period of 30 s, a start 10 s after the end gives 10000 <
		// 30000, so the old session and its logger carry on. The first start has no logger and
		// always goes on to build one.
		if (logger != null && SystemClock.elapsedRealtime() - agent._sessionEndTime < logger.SessionResumePeriod() * 1000L) {
			// Drops every queued post on this handler, including the delayed one onEndSession
			// scheduled.
			agent._postHandler.removeCallbacksAndMessages(null);
			return;
		}
		Context applicationContext = context.getApplicationContext();
		logger = new TallavexLogger();
		logger.PostURL(postURL);
		ConnectivityManager connectivityManager = (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		logger.InitLogger(applicationContext, null, applicationId,
				(TelephonyManager) applicationContext.getSystemService(Context.TELEPHONY_SERVICE),
				connectivityManager.getActiveNetworkInfo());
		agent.tallavexLogger = logger;
		logger.LogEvent(SESSION_START, null, null, agent.withSessionParameters(null));
		for (Object[] event : agent._pendingEvents) {
			// Queued arrays hold name, value, detail and parameters in that order, as onEvent
			// stores them; session parameters are merged now, at flush time.
			logger.LogEvent((String) event[0], (String) event[1], (String) event[2], agent.withSessionParameters((Hashtable<String, String>) event[3]));
		}
		// Cleared so the queued events are not logged twice.
		agent._pendingEvents.clear();
		// Profiles left from earlier sessions are sent now; the new one waits for its session end.
		agent._postHandler.post(new TallavexPoster(agent, true, false));
	}

	public static synchronized void onEndSession() {
		TallavexAgent agent = instance();
		// An end without a running session is ignored.
		if (!agent._inSession) {
			return;
		}
		agent._inSession = false;
		agent.tallavexLogger.LogEvent(SESSION_END, null, null, agent.withSessionParameters(null));
		agent._sessionEndTime = SystemClock.elapsedRealtime();
		agent._postHandler.postDelayed(new TallavexPoster(agent), TallavexConstants.POSTDELAY_SESSIONEND);
	}

	public static void onEvent(String eventName, String eventValue, Hashtable<String, String> eventParameters) {
		// Not synchronized itself; the callee takes the lock.
		onEvent(eventName, eventValue, null, eventParameters);
	}

	public static synchronized void onEvent(String eventName, String eventValue, String eventDetail, Hashtable<String, String> eventParameters) {
		TallavexAgent agent = instance();
		// Between sessions the last logger is still set, so such events go straight into it.
		if (agent.tallavexLogger == null) {
			agent._pendingEvents.add(new Object[] { eventName, eventValue, eventDetail, eventParameters });
			return;
		}
		agent.tallavexLogger.LogEvent(eventName, eventValue, eventDetail, agent.withSessionParameters(eventParameters));
	}

	private Hashtable<String, String> withSessionParameters(Hashtable<String, String> eventParameters) {
		// A fresh table on each call, leaving both sources unchanged, and event values win:
		// session {a:1, b:2} with event {b:3} gives {a:1, b:3}.
		Hashtable<String, String> parameters = new Hashtable<String, String>();
		if (_sessionParameters != null) {
			parameters.putAll(_sessionParameters);
		}
		if (eventParameters != null) {
			parameters.putAll(eventParameters);
		}
		return parameters;
	}
}
