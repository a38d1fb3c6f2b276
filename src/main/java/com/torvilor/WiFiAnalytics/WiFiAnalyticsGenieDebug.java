/*
 * Passes the tag and message straight to Android's error log.
 */
package com.torvilor.WiFiAnalytics;

import android.util.Log;

public class WiFiAnalyticsGenieDebug {

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}
}
