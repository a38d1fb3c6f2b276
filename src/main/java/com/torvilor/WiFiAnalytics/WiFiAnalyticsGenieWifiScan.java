package com.torvilor.WiFiAnalytics;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** The WiFi scanner tab: the networks found, strongest first; Scan now starts a scan. */
public class WiFiAnalyticsGenieWifiScan extends Activity {

	private WifiManager wifi;
	private ArrayAdapter<ScanResult> adapter;

	private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_analytics_wifiscan);
		wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		adapter = new ArrayAdapter<ScanResult>(this, R.layout.wifi_analytics_list_item_wifiscan_result) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = convertView;
				if (row == null)
					row = getLayoutInflater().inflate(
							R.layout.wifi_analytics_list_item_wifiscan_result, parent, false);
				ScanResult scan = getItem(position);
				((TextView) row.findViewById(R.id.ssid)).setText(scan.SSID);
				((TextView) row.findViewById(R.id.bssid)).setText(scan.BSSID);
				((TextView) row.findViewById(R.id.channel)).setText(getString(
						R.string.wifi_analytics_s_channel_2,
						WiFiAnalyticsGenieChannels.getChannel(scan.frequency)));
				((TextView) row.findViewById(R.id.level)).setText(scan.level + " dBm");
				((TextView) row.findViewById(R.id.textwep)).setText(security(scan.capabilities));
				return row;
			}
		};
		((ListView) findViewById(R.id.wifiscanlist)).setAdapter(adapter);
		findViewById(R.id.nowscan).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The results arrive with SCAN_RESULTS_AVAILABLE_ACTION.
				wifi.startScan();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		WiFiAnalyticsWifiAnalyzerTab.wifi_tab.setTitleBarContent(R.string.wifi_analytics_net_status);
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
		List<ScanResult> results = new ArrayList<ScanResult>();
		List<ScanResult> found = wifi.getScanResults();
		// getScanResults() is null where no scan has had results yet.
		if (found != null)
			results.addAll(found);
		Collections.sort(results, new Comparator<ScanResult>() {
			@Override
			public int compare(ScanResult a, ScanResult b) {
				return b.level - a.level;
			}
		});
		adapter.clear();
		adapter.addAll(results);
	}

	/** The strongest security the capabilities name, e.g. "[WPA2-PSK-CCMP][ESS]" is WPA2. */
	private static String security(String capabilities) {
		if (capabilities.contains("SAE"))
			return "WPA3";
		if (capabilities.contains("WPA2") || capabilities.contains("RSN"))
			return "WPA2";
		if (capabilities.contains("WPA"))
			return "WPA";
		if (capabilities.contains("WEP"))
			return "WEP";
		return "Open";
	}
}
