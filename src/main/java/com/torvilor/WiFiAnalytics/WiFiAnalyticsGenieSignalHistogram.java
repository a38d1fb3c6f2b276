package com.torvilor.WiFiAnalytics;

import android.app.Activity;

public class WiFiAnalyticsGenieSignalHistogram extends Activity {
}
