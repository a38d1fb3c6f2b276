/*
 * Room signal tab with one row per room name from a string array resource. Each row shows the
 * stored current and previous RSSI for its room. Its Test button stores the connected network's
 * RSSI as current, after moving the old current value into the previous slot. Values live in
 * private preferences under the room name plus ".now" or ".last".
 */
package com.torvilor.WiFiAnalytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
public class WiFiAnalyticsWifiRoomSignal extends WiFiAnalyticsWifiTabActivity {

	private SharedPreferences rooms;
	private ArrayAdapter<String> adapter;

	public WiFiAnalyticsWifiRoomSignal() {
		// True means refresh, which only redraws the rows, also runs on every signal change.
		super(R.string.wifi_analytics_roomsignal, true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_analytics_wifiroomsignal);
		rooms = getSharedPreferences("room_signal", Context.MODE_PRIVATE);
		adapter = new ArrayAdapter<String>(this, R.layout.wifi_analytics_roomlist_item,
				R.id.roomname, getResources().getStringArray(R.array.wifi_analytics_init_room_name)) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				// The listener is created anew each time a row is bound, so a recycled row always
				// tests the room it shows now.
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
		refresh();
	}

	@Override
	protected void refresh() {
		adapter.notifyDataSetChanged();
	}

	private String measurement(String key) {
		// Shows "--" for a key that was never written, so a missing reading is not shown as 0 dBm.
		return rooms.contains(key) ? rooms.getInt(key, 0) + " dBm" : "--";
	}

	private void testRoom(String room) {
		// With no connected network there is no RSSI to store, so a toast is shown and nothing is
		// written.
		if ("".equals(WiFiAnalyticsWifiAnalyzerTab.getSsidByBssid(wifi))) {
			WiFiAnalyticsWifiAnalyzerTab.wifi_tab.customToastMessage(this,
					R.string.wifi_analytics_test_room_fail);
			return;
		}
		Editor ed = rooms.edit();
		// The old value moves before it is overwritten: with now = -60, a test at -70 gives last =
		// -60 and now = -70; the first test writes only now.
		if (rooms.contains(room + ".now"))
			ed.putInt(room + ".last", rooms.getInt(room + ".now", 0));
		ed.putInt(room + ".now", wifi.getConnectionInfo().getRssi());
		// commit saves synchronously before the rows are redrawn from the same preferences.
		ed.commit();
		adapter.notifyDataSetChanged();
	}
}
