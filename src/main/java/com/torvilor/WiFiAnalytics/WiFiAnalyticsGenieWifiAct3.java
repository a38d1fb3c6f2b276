package com.torvilor.WiFiAnalytics;

import android.app.Activity;

public class WiFiAnalyticsGenieWifiAct3 extends Activity {
}
