package com.torvilor.WiFiAnalytics;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.widget.TextView;

/** The meter tab: the connected network's name and signal strength. */
public class WiFiAnalyticsGenieWifiAct3 extends Activity {

	private WifiManager wifi;
	private TextView nameText, dbmText, percentText;

	private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_analytics_wifi_act3);
		wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		nameText = (TextView) findViewById(R.id.top_textLab);
		dbmText = (TextView) findViewById(R.id.textViewTop);
		percentText = (TextView) findViewById(R.id.textoptmText);
	}

	@Override
	protected void onResume() {
		super.onResume();
		WiFiAnalyticsWifiAnalyzerTab.wifi_tab.setTitleBarContent(R.string.wifi_analytics_signal_strength);
		IntentFilter filter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		registerReceiver(wifiReceiver, filter);
		refresh();
	}

	@Override
	protected void onPause() {
		unregisterReceiver(wifiReceiver);
		super.onPause();
	}

	private void refresh() {
		String ssid = WiFiAnalyticsWifiAnalyzerTab.getSsidByBssid(wifi);
		if ("".equals(ssid)) {
			nameText.setText(R.string.wifi_analytics_wifi_not_connected);
			dbmText.setText("");
			percentText.setText("");
			return;
		}
		int rssi = wifi.getConnectionInfo().getRssi();
		nameText.setText(WiFiAnalyticsWifiAnalyzerTab.showMultipleLines(ssid, 17));
		dbmText.setText(rssi + " dBm");
		// Linear percentage: -100 dBm or weaker is 0%, -50 dBm or stronger is 100%, 2% a dBm
		// between.
		percentText.setText(Math.max(0, Math.min(100, 2 * (rssi + 100))) + "%");
	}
}
