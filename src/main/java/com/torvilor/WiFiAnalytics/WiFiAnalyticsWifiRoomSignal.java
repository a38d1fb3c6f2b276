package com.torvilor.WiFiAnalytics;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The room tab: one row per room; Test measures the connected network's signal in that room and
 * keeps it (with the measurement before it) in the preferences "room_signal", keyed by room.
 */
public class WiFiAnalyticsWifiRoomSignal extends Activity {

	private WifiManager wifi;
	private SharedPreferences rooms;
	private ArrayAdapter<String> adapter;

	private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_analytics_wifiroomsignal);
		wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		rooms = getSharedPreferences("room_signal", Context.MODE_PRIVATE);
		adapter = new ArrayAdapter<String>(this, R.layout.wifi_analytics_roomlist_item,
				R.id.roomname, getResources().getStringArray(R.array.wifi_analytics_init_room_name)) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				final String room = getItem(position);
				((TextView) row.findViewById(R.id.roomsignal_now)).setText(getString(
						R.string.wifi_analytics_test_wifisignal, measurement(room + ".now")));
				((TextView) row.findViewById(R.id.roomsignal_last)).setText(getString(
						R.string.wifi_analytics_against_test, measurement(room + ".last")));
				row.findViewById(R.id.rs_test).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						testRoom(room);
					}
				});
				return row;
			}
		};
		((ListView) findViewById(R.id.rs_roomlist)).setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		WiFiAnalyticsWifiAnalyzerTab.wifi_tab.setTitleBarContent(R.string.wifi_analytics_roomsignal);
		IntentFilter filter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		registerReceiver(wifiReceiver, filter);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		unregisterReceiver(wifiReceiver);
		super.onPause();
	}

	private String measurement(String key) {
		return rooms.contains(key) ? rooms.getInt(key, 0) + " dBm" : "--";
	}

	private void testRoom(String room) {
		if ("".equals(WiFiAnalyticsWifiAnalyzerTab.getSsidByBssid(wifi))) {
			WiFiAnalyticsWifiAnalyzerTab.wifi_tab.customToastMessage(this,
					R.string.wifi_analytics_test_room_fail);
			return;
		}
		Editor ed = rooms.edit();
		if (rooms.contains(room + ".now"))
			ed.putInt(room + ".last", rooms.getInt(room + ".now", 0));
		ed.putInt(room + ".now", wifi.getConnectionInfo().getRssi());
		ed.commit();
		adapter.notifyDataSetChanged();
	}
}
