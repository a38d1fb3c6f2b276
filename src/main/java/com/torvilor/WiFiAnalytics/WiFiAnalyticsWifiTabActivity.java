package com.torvilor.WiFiAnalytics;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;

/**
 * One tab of the tab screen. While it is in front it shows its title in the tab screen's title
 * bar and calls refresh() for each scan's results and, where asked, each change of the connected
 * network's signal.
 */
public abstract class WiFiAnalyticsWifiTabActivity extends Activity {

	protected WifiManager wifi;
	private final int titleId;
	private final boolean signalChanges;

	private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	protected WiFiAnalyticsWifiTabActivity(int titleId, boolean signalChanges) {
		this.titleId = titleId;
		this.signalChanges = signalChanges;
	}

	/** Shows the latest scan's results (and signal) in the tab. */
	protected abstract void refresh();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		WiFiAnalyticsWifiAnalyzerTab.wifi_tab.setTitleBarContent(titleId);
		IntentFilter filter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		if (signalChanges)
			filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		registerReceiver(wifiReceiver, filter);
	}

	@Override
	protected void onPause() {
		unregisterReceiver(wifiReceiver);
		super.onPause();
	}
}
