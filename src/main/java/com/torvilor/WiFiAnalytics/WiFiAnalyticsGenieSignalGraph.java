package com.torvilor.WiFiAnalytics;

import android.app.Activity;

public class WiFiAnalyticsGenieSignalGraph extends Activity {
}
