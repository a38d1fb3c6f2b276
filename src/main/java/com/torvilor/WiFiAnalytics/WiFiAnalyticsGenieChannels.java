package com.torvilor.WiFiAnalytics;

import android.app.Activity;

public class WiFiAnalyticsGenieChannels extends Activity {
}
