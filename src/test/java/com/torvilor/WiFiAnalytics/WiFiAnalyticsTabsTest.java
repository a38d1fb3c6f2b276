/*
 * Checks what the meter, room, scanner and channel tabs show for scan results fed through
 * WifiStandIn, on a 360x800 dp screen. setUp stores commentstate "true" and makes HOME the
 * connected access point. Each test announces networks, launches the tab screen and clicks a tab's
 * radio button. It then reads text from the views and list rows of the tab's own activity. Some
 * tests announce before launch and some after, so both the first read and later updates are
 * covered.
 */
package com.torvilor.WiFiAnalytics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The meter, room, WiFi scanner and interference tabs, shown in the tab screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class WiFiAnalyticsTabsTest {
	/**
	 * BSSID of the connected network. The network announced with it is the one the meter, the room
	 * test and the current channel read.
	 */
	private static final String HOME = "00:00:00:00:00:01";
	private ActivityController<WiFiAnalyticsWifiAnalyzerTab> controller;
	private WiFiAnalyticsWifiAnalyzerTab tab;
	/**
	 * Created for each test instance, so each test starts with its own networks and connection.
	 */
	private final WifiStandIn wifi = new WifiStandIn();

	@Before
	public void setUp() {
		// commentstate "true" is the already-rated state, which the other test class shows keeps
		// the launch from calling the rating service.
		RuntimeEnvironment.getApplication().getSharedPreferences("wifi_extender", Context.MODE_PRIVATE)
				.edit().putString("commentstate", "true").commit();
		wifi.connectedBssid = HOME;
	}

	@After
	public void tearDown() {
		if (controller != null)
			controller.pause().stop().destroy();
	}

	private void launch() {
		controller = Robolectric.buildActivity(WiFiAnalyticsWifiAnalyzerTab.class).setup();
		tab = controller.get();
	}

	/** The tab's activity's views, after its radio button is clicked. */
	private View select(int radio) {
		// Idling lets the tab's activity be created and laid out before any view is read. The
		// returned view is that activity's decor view, not the tab screen's.
		tab.findViewById(radio).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return tab.getLocalActivityManager().getCurrentActivity().getWindow().getDecorView();
	}

	private static ScanResult net(String bssid, int frequency, int level, String caps, String ssid) {
		return WifiStandIn.network(bssid, frequency, level, caps, ssid);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static View row(View tabView, int list, int position) {
		// getChildAt indexes laid-out child views, so only rows on screen can be read this way.
		return ((ListView) tabView.findViewById(list)).getChildAt(position);
	}

	private String title() {
		return text(tab.getWindow().getDecorView(), R.id.netgeartitle_middle);
	}

	@Test
	public void meterShowsConnectedNetworkNameAndSignal() {
		launch();
		View meter = select(R.id.wifi_signal_meter);
		wifi.announce(Arrays.asList(net("00:00:00:00:00:09", 2412, -40, "[ESS]", "Other"),
				net(HOME, 2437, -70, "[WPA2-PSK-CCMP][ESS]", "Upstairs-Network-Name")));
		assertEquals("Signal Strength", title());
		// The long SSID is split before its last hyphen onto a second line.
		assertEquals("Upstairs-Network\n-Name", text(meter, R.id.top_textLab));
		assertEquals("-70 dBm", text(meter, R.id.textViewTop));
		assertEquals("60%", text(meter, R.id.textoptmText));
		// A new signal strength: stronger than -50 dBm is 100%.
		wifi.announce(Arrays.asList(net(HOME, 2437, -42, "[ESS]", "Home")));
		assertEquals("Home", text(meter, R.id.top_textLab));
		assertEquals("-42 dBm", text(meter, R.id.textViewTop));
		assertEquals("100%", text(meter, R.id.textoptmText));
	}

	@Test
	public void roomTestKeepsNewAndPreviousSignalAcrossRestart() {
		wifi.announce(Arrays.asList(net(HOME, 2437, -50, "[ESS]", "Home")));
		launch();
		View room = select(R.id.wifi_signal_room);
		assertEquals("Room Signal", title());
		// Bedroom, row 1, is tested twice, first at -50 dBm and then at -64 dBm. The newer result
		// becomes This test and the older one Last test, and both survive the restart.
		row(room, R.id.rs_roomlist, 1).findViewById(R.id.rs_test).performClick();
		wifi.announce(Arrays.asList(net(HOME, 2437, -64, "[ESS]", "Home")));
		row(room, R.id.rs_roomlist, 1).findViewById(R.id.rs_test).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		controller.pause().stop().destroy();

		launch();
		room = select(R.id.wifi_signal_room);
		View bedroom = row(room, R.id.rs_roomlist, 1);
		assertEquals("Bedroom", text(bedroom, R.id.roomname));
		assertEquals("This test: -64 dBm", text(bedroom, R.id.roomsignal_now));
		assertEquals("Last test: -50 dBm", text(bedroom, R.id.roomsignal_last));
		// Row 0 was never tested, so it shows dashes.
		assertEquals("This test: --", text(row(room, R.id.rs_roomlist, 0), R.id.roomsignal_now));
		assertEquals("Office", text(row(room, R.id.rs_roomlist, 3), R.id.roomname));
	}

	@Test
	public void scannerListsNetworksStrongestFirstAndScanNowRefreshes() {
		wifi.announce(Arrays.asList(net("00:00:00:00:00:0A", 2412, -80, "[WEP][ESS]", "Cafe"),
				net(HOME, 5180, -45, "[WPA2-PSK-CCMP][ESS]", "Home-5G"),
				net("00:00:00:00:00:0B", 2462, -60, "[ESS]", "Library")));
		launch();
		View scanner = select(R.id.wifi_signal_scanner);
		assertEquals("Network Status", title());
		// Rows sort by level: -45, -60, -80. Frequencies map to channels (5180 to 36, 2462 to 11,
		// 2412 to 1). The caps map to a label, and with no cipher the label is Open.
		String[][] expected = { { "Home-5G", HOME, "Channel 36", "-45 dBm", "WPA2" },
				{ "Library", "00:00:00:00:00:0B", "Channel 11", "-60 dBm", "Open" },
				{ "Cafe", "00:00:00:00:00:0A", "Channel 1", "-80 dBm", "WEP" } };
		int[] ids = { R.id.ssid, R.id.bssid, R.id.channel, R.id.level, R.id.textwep };
		assertEquals(3, ((ListView) scanner.findViewById(R.id.wifiscanlist)).getCount());
		for (int i = 0; i < expected.length; i++)
			for (int j = 0; j < ids.length; j++)
				assertEquals(expected[i][j], text(row(scanner, R.id.wifiscanlist, i), ids[j]));

		// The device finds other networks; Scan now's scan brings them to the list.
		shadowOf(WifiStandIn.manager()).setScanResults(Arrays.asList(
				net("00:00:00:00:00:0C", 2437, -55, "[WPA-PSK-TKIP][ESS]", "Late")));
		scanner.findViewById(R.id.nowscan).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The list is replaced, not merged: only the new network is left.
		assertEquals(1, ((ListView) scanner.findViewById(R.id.wifiscanlist)).getCount());
		assertEquals("Late", text(row(scanner, R.id.wifiscanlist, 0), R.id.ssid));
		assertEquals("WPA", text(row(scanner, R.id.wifiscanlist, 0), R.id.textwep));
	}

	@Test
	public void channelsCountOverlapsAndRecommendTheLeastUsed() {
		wifi.announce(Arrays.asList(net("00:00:00:00:00:0A", 2412, -60, "[ESS]", "A"),
				net("00:00:00:00:00:0B", 2412, -70, "[ESS]", "B"),
				net("00:00:00:00:00:0C", 2432, -70, "[ESS]", "C"),
				net(HOME, 2462, -50, "[ESS]", "Home"),
				net("00:00:00:00:00:0D", 2484, -80, "[ESS]", "D"),
				net("00:00:00:00:00:0E", 5180, -50, "[ESS]", "E")));
		launch();
		View channels = select(R.id.wifi_signal_channels);
		assertEquals("Channel Interference", title());
		assertEquals("Current channel: 11", text(channels, R.id.current_ch));
		// Networks on 1, 1, 5, 11 and 14 (the 5 GHz one overlaps none): on channel 6 only
		// channel 5's is fewer than five channels apart.
		assertEquals("Recommended channel: 6", text(channels, R.id.recomended_string));
		// Worked through: channel 1 counts the networks on 1, 1 and 5, channel 7 counts 5 and 11,
		// and channel 13 counts 11 and 14.
		int[] counts = { 3, 3, 3, 3, 3, 1, 2, 2, 2, 2, 2, 2, 2 };
		for (int c = 1; c <= 13; c++) {
			View row = row(channels, R.id.channels_list, c - 1);
			assertEquals(String.valueOf(c), text(row, R.id.channel_number));
			ProgressBar bar = (ProgressBar) row.findViewById(R.id.progress);
			// Each bar has a maximum of 5, so a count shows as a share of five.
			assertEquals(5, bar.getMax());
			assertEquals("channel " + c, counts[c - 1], bar.getProgress());
		}
	}

	@Test
	public void channelOfFrequencyInBothBands() {
		// For 2.4 GHz, channels 1 to 13 run in 5 MHz steps from 2412, so 2472 is 13, and 14 stands
		// alone at 2484. For 5 GHz, (f - 5000) / 5 gives 36 for 5180 and 165 for 5825.
		assertEquals(1, WiFiAnalyticsGenieChannels.getChannel(2412));
		assertEquals(13, WiFiAnalyticsGenieChannels.getChannel(2472));
		assertEquals(14, WiFiAnalyticsGenieChannels.getChannel(2484));
		assertEquals(36, WiFiAnalyticsGenieChannels.getChannel(5180));
		assertEquals(165, WiFiAnalyticsGenieChannels.getChannel(5825));
	}

	@Test
	public void withoutConnectionTheTabsSaySo() {
		// A null connected BSSID leaves the device unconnected while networks are still announced.
		wifi.connectedBssid = null;
		wifi.announce(Arrays.asList(net("00:00:00:00:00:0A", 2412, -60, "[ESS]", "Nearby")));
		launch();
		String notConnected = tab.getString(R.string.wifi_analytics_wifi_not_connected);
		View meter = select(R.id.wifi_signal_meter);
		assertEquals(notConnected, text(meter, R.id.top_textLab));
		assertEquals("", text(meter, R.id.textViewTop));

		View room = select(R.id.wifi_signal_room);
		// Testing a room while unconnected brings a toast with a custom view and leaves the room's
		// result at dashes.
		row(room, R.id.rs_roomlist, 0).findViewById(R.id.rs_test).performClick();
		View toast = ShadowToast.getLatestToast().getView();
		assertEquals(" Cannot test this room.", text(toast, R.id.toptext));
		assertEquals("Connect to a WiFi network first.", text(toast, R.id.bottomtext));
		assertEquals("This test: --", text(row(room, R.id.rs_roomlist, 0), R.id.roomsignal_now));

		View channels = select(R.id.wifi_signal_channels);
		assertEquals(notConnected, text(channels, R.id.current_ch));
		// No channel is current, yet a recommendation is still made from the scan results.
		assertEquals("Recommended channel: 6", text(channels, R.id.recomended_string));
	}
}
