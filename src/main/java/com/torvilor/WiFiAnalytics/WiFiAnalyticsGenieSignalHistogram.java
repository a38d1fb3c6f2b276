package com.torvilor.WiFiAnalytics;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.torvilor.chartwidget.WiFiAnalyticsHistogramView;

import java.util.List;

public class WiFiAnalyticsGenieSignalHistogram extends Activity {

	private WifiManager mainWifi = null;
	private WiFiAnalyticsHistogramView histogramView = null;

	private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_analytics_wifisignalhistogram);
		histogramView = (WiFiAnalyticsHistogramView) findViewById(R.id.wifisignalhistogram);
		mainWifi = (WifiManager) getApplicationContext().getSystemService(
				Context.WIFI_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		WiFiAnalyticsWifiAnalyzerTab.wifi_tab
				.setTitleBarContent(R.string.wifi_analytics_channel_graph);
		registerReceiver(scanReceiver, new IntentFilter(
				WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		refresh();
	}

	@Override
	protected void onPause() {
		unregisterReceiver(scanReceiver);
		super.onPause();
	}

	/** Draws the latest scan's networks on the 2.4 GHz channels 1 to 13 by their signal. */
	private void refresh() {
		histogramView.clearNetworks();
		List<ScanResult> list = mainWifi.getScanResults();
		if (list == null)
			return;
		for (ScanResult scan : list) {
			int channel = WiFiAnalyticsGenieChannels.getChannel(scan.frequency);
			if (channel >= 1 && channel <= 13)
				histogramView.addNetwork(scan.SSID, channel, scan.level);
		}
	}
}
