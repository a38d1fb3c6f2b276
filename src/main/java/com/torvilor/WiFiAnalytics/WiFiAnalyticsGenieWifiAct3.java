/*
 * Signal meter tab that shows the connected network's name, its RSSI in dBm and a 0 to 100 percent
 * figure. It refreshes on resume, on scan results and, because the constructor passes true, on
 * every signal change.
 */
package com.torvilor.WiFiAnalytics;

import android.os.Bundle;
import android.widget.TextView;

/** The meter tab: the connected network's name and signal strength. */
public class WiFiAnalyticsGenieWifiAct3 extends WiFiAnalyticsWifiTabActivity {

	private TextView nameText, dbmText, percentText;

	public WiFiAnalyticsGenieWifiAct3() {
		super(R.string.wifi_analytics_signal_strength, true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_analytics_wifi_act3);
		nameText = (TextView) findViewById(R.id.top_textLab);
		dbmText = (TextView) findViewById(R.id.textViewTop);
		percentText = (TextView) findViewById(R.id.textoptmText);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	protected void refresh() {
		String ssid = WiFiAnalyticsWifiAnalyzerTab.getSsidByBssid(wifi);
		// An empty SSID from getSsidByBssid counts as not connected, and both numbers are blanked
		// so stale values do not stay on screen.
		if ("".equals(ssid)) {
			nameText.setText(R.string.wifi_analytics_wifi_not_connected);
			dbmText.setText("");
			percentText.setText("");
			return;
		}
		// For example, -65 dBm gives 2 × (−65 + 100) = 70%, and -40 dBm is clamped to 100%.
		int rssi = wifi.getConnectionInfo().getRssi();
		nameText.setText(WiFiAnalyticsWifiAnalyzerTab.showMultipleLines(ssid, 17));
		dbmText.setText(rssi + " dBm");
		// Linear percentage: -100 dBm or weaker is 0%, -50 dBm or stronger is 100%, 2% a dBm
		// between.
		percentText.setText(Math.max(0, Math.min(100, 2 * (rssi + 100))) + "%");
	}
}
