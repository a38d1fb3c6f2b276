/*
 * Scanner tab that lists the latest scan results, strongest first. Each row shows the SSID, BSSID,
 * channel, level and a security label. The Scan now button only requests a scan; the list changes
 * when the base class's receiver calls refresh for the new results.
 */
package com.torvilor.WiFiAnalytics;

import android.net.wifi.ScanResult;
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
public class WiFiAnalyticsGenieWifiScan extends WiFiAnalyticsWifiTabActivity {

	private ArrayAdapter<ScanResult> adapter;

	public WiFiAnalyticsGenieWifiScan() {
		// True also refreshes, and so re-sorts, on each signal change of the connected network.
		super(R.string.wifi_analytics_net_status, true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_analytics_wifiscan);
		adapter = new ArrayAdapter<ScanResult>(this, R.layout.wifi_analytics_list_item_wifiscan_result) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled convertView is refilled instead of being inflated again.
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
		refresh();
	}

	@Override
	protected void refresh() {
		// Sorting is done in a list of its own, which stays empty when no scan has results.
		List<ScanResult> results = new ArrayList<ScanResult>();
		List<ScanResult> found = wifi.getScanResults();
		// getScanResults() is null where no scan has had results yet.
		if (found != null)
			results.addAll(found);
		Collections.sort(results, new Comparator<ScanResult>() {
			@Override
			public int compare(ScanResult a, ScanResult b) {
				// Descending by level: for a = -40 and b = -70, -70 - (-40) = -30 is negative, so
				// -40 comes first.
				return b.level - a.level;
			}
		});
		// Clearing and then adding everything replaces all rows; by default ArrayAdapter notifies
		// the list of each change.
		adapter.clear();
		adapter.addAll(results);
	}

	/** The strongest security the capabilities name, e.g. "[WPA2-PSK-CCMP][ESS]" is WPA2. */
	private static String security(String capabilities) {
		// Order matters: WPA2 and SAE strings also contain "WPA", so the stronger tests must come
		// first; anything with none of these marks is shown as Open.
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
