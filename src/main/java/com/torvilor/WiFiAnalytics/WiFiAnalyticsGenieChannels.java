package com.torvilor.WiFiAnalytics;

import android.app.Activity;

public class WiFiAnalyticsGenieChannels extends Activity {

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
