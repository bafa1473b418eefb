/*
 * Turns raw values into what the logger posts: the current time, shifted so that zone-free
 * formatting in the local zone prints UTC, and Android network type codes, turned into fixed
 * upper-case names. All members are static, and the private constructor keeps the class from being
 * instantiated.
 */
package com.tallavex.android;

import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import java.util.Date;
import java.util.TimeZone;

/**
 * Helpers shared by the logger, its events and profiles: the UTC clock and the names that
 * connection codes are posted under.
 */
final class TallavexStatic {

	private TallavexStatic() {
	}

	/**
	 * DATETIME_FORMAT carries no zone and is formatted in the local zone, so the local offset is
	 * taken off here: the formatted text then reads as UTC.
	 */
	static Date GetUTCDate() {
		// Read once, so the offset is taken for the same instant that is shifted; getOffset
		// includes daylight saving. Example: in a zone at UTC+2, 14:00 local is 12:00 UTC, 7200000
		// ms are taken off, and the result formats locally as 12:00.
		long now = System.currentTimeMillis();
		return new Date(now - TimeZone.getDefault().getOffset(now));
	}

	/** A ConnectivityManager network type, or -1 when no network info was supplied. */
	static String ConnectionType(int connectionType) {
		switch (connectionType) {
			case ConnectivityManager.TYPE_WIFI: return "WIFI";
			case ConnectivityManager.TYPE_MOBILE: return "MOBILE";
			case ConnectivityManager.TYPE_WIMAX: return "WIMAX";
			case ConnectivityManager.TYPE_ETHERNET: return "ETHERNET";
			case -1: return "NONE";
			default: return "UNKNOWN";
		}
	}

	/** A TelephonyManager network type. */
	static String OperatorConnectionType(int operatorConnectionType) {
		switch (operatorConnectionType) {
			case TelephonyManager.NETWORK_TYPE_GPRS: return "GPRS";
			case TelephonyManager.NETWORK_TYPE_EDGE: return "EDGE";
			case TelephonyManager.NETWORK_TYPE_UMTS: return "UMTS";
			case TelephonyManager.NETWORK_TYPE_CDMA: return "CDMA";
			case TelephonyManager.NETWORK_TYPE_EVDO_0: return "EVDO_0";
			case TelephonyManager.NETWORK_TYPE_EVDO_A: return "EVDO_A";
			case TelephonyManager.NETWORK_TYPE_1xRTT: return "1xRTT";
			case TelephonyManager.NETWORK_TYPE_HSDPA: return "HSDPA";
			case TelephonyManager.NETWORK_TYPE_HSUPA: return "HSUPA";
			case TelephonyManager.NETWORK_TYPE_HSPA: return "HSPA";
			case TelephonyManager.NETWORK_TYPE_LTE: return "LTE";
			case TelephonyManager.NETWORK_TYPE_NR: return "NR";
			default: return "UNKNOWN";
		}
	}
}
