/*
 * Channel graph tab that rebuilds the chart from the latest scan results on each resume and each
 * scan-results broadcast. Every network whose frequency maps to 2.4 GHz channels 1 to 13 is added
 * with its SSID and level, so the chart never holds networks from an older scan.
 */
package com.torvilor.WiFiAnalytics;

import android.net.wifi.ScanResult;
import android.os.Bundle;

import com.torvilor.chartwidget.WiFiAnalyticsHistogramView;

import java.util.List;

public class WiFiAnalyticsGenieSignalHistogram extends WiFiAnalyticsWifiTabActivity {

	private WiFiAnalyticsHistogramView histogramView = null;

	public WiFiAnalyticsGenieSignalHistogram() {
		// False means only scan results, not signal changes, trigger a refresh here.
		super(R.string.wifi_analytics_channel_graph, false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_analytics_wifisignalhistogram);
		histogramView = (WiFiAnalyticsHistogramView) findViewById(R.id.wifisignalhistogram);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	/** Draws the latest scan's networks on the 2.4 GHz channels 1 to 13 by their signal. */
	@Override
	protected void refresh() {
		// Cleared before the null check, so a missing result list leaves an empty chart instead of
		// the previous scan.
		histogramView.clearNetworks();
		List<ScanResult> list = wifi.getScanResults();
		if (list == null)
			return;
		for (ScanResult scan : list) {
			int channel = WiFiAnalyticsGenieChannels.getChannel(scan.frequency);
			// Networks at 2484 MHz (channel 14) and in 5 GHz are skipped; for example, 5180 gives
			// (5180 - 5000) / 5 = 36.
			if (channel >= 1 && channel <= 13)
				histogramView.addNetwork(scan.SSID, channel, scan.level);
		}
	}
}
