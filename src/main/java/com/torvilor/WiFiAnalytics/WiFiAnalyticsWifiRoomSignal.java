package com.torvilor.WiFiAnalytics;

import android.app.Activity;

public class WiFiAnalyticsWifiRoomSignal extends Activity {
}
