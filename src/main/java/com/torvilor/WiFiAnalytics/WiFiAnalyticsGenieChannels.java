package com.torvilor.WiFiAnalytics;

import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The interference tab: for each 2.4 GHz channel 1-13, how many networks are on it or overlap it
 * (fewer than five channels apart); the connected network's channel; the channel with the fewest.
 */
public class WiFiAnalyticsGenieChannels extends WiFiAnalyticsWifiTabActivity {

	private static final Integer[] CHANNELS = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13 };

	private TextView currentText, recommendedText;
	private ArrayAdapter<Integer> adapter;
	private int[] counts = new int[CHANNELS.length + 1];
	private int networks = 0;

	public WiFiAnalyticsGenieChannels() {
		super(R.string.wifi_analytics_channl_inf, true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_analytics_currentchannels);
		currentText = (TextView) findViewById(R.id.current_ch);
		recommendedText = (TextView) findViewById(R.id.recomended_string);
		adapter = new ArrayAdapter<Integer>(this, R.layout.wifi_analytics_list_item_wifi_channel,
				R.id.channel_number, CHANNELS) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				ProgressBar bar = (ProgressBar) row.findViewById(R.id.progress);
				bar.setMax(networks);
				bar.setProgress(counts[getItem(position)]);
				return row;
			}
		};
		((ListView) findViewById(R.id.channels_list)).setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	protected void refresh() {
		counts = new int[CHANNELS.length + 1];
		networks = 0;
		List<ScanResult> results = wifi.getScanResults();
		// getScanResults() is null where no scan has had results yet.
		if (results == null)
			results = new ArrayList<ScanResult>();
		for (ScanResult scan : results) {
			// Only the 2.4 GHz band (up to channel 14 at 2484 MHz) overlaps these channels.
			if (scan.frequency > 2484)
				continue;
			networks++;
			for (int c = 1; c <= CHANNELS.length; c++)
				if (Math.abs(c - getChannel(scan.frequency)) < 5)
					counts[c]++;
		}
		int best = 1;
		for (int c = 2; c <= CHANNELS.length; c++)
			if (counts[c] < counts[best])
				best = c;
		if ("".equals(WiFiAnalyticsWifiAnalyzerTab.getSsidByBssid(wifi)))
			currentText.setText(R.string.wifi_analytics_wifi_not_connected);
		else
			currentText.setText(getString(R.string.wifi_analytics_s_current_ch,
					getChannel(wifi.getConnectionInfo().getFrequency())));
		recommendedText.setText(getString(R.string.wifi_analytics_s_recommendchannel, best));
		adapter.notifyDataSetChanged();
	}

	/**
	 * The channel of a frequency in MHz: 2412 to 2472 are channels 1 to 13 and 2484 is 14 in the
	 * 2.4 GHz band; in the 5 GHz band 5180 is 36, five MHz a channel.
	 */
	public static int getChannel(int frequency) {
		if (frequency == 2484)
			return 14;
		if (frequency < 2484)
			return (frequency - 2407) / 5;
		return (frequency - 5000) / 5;
	}
}
