/*
 * Robolectric tests of the channel graph and signal graph tabs, run through the tab screen. Each
 * test announces scan results on a WifiStandIn, opens a tab by clicking its radio button, and
 * reads the views' data back as short strings: the histogram's networks and the signal graph's
 * lines. The signal graph tests also drive the chooser dialog. They check which rows are checked
 * after select all, clear all, row clicks, OK and Cancel, and which lines are drawn afterwards.
 */
package com.torvilor.WiFiAnalytics;

import static com.torvilor.WiFiAnalytics.WifiStandIn.network;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.torvilor.chartwidget.WiFiAnalyticsFoldLineHelp;
import com.torvilor.chartwidget.WiFiAnalyticsFoldLineView;
import com.torvilor.chartwidget.WiFiAnalyticsHistogramView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WiFiAnalyticsGraphTabsTest {
	private ActivityController<WiFiAnalyticsWifiAnalyzerTab> controller;
	/**
	 * A new instance is made for every test; setUp marks the first BSSID as connected, and the
	 * signal graph draws that network's line at first.
	 */
	private final WifiStandIn wifi = new WifiStandIn();

	@Before
	public void setUp() {
		RuntimeEnvironment.getApplication().getSharedPreferences("wifi_extender", Context.MODE_PRIVATE)
				.edit().putString("commentstate", "true").commit();
		wifi.connectedBssid = "00:00:00:00:00:01";
	}

	@After
	public void tearDown() {
		// Pausing unregisters the tab's receiver; every test calls showTab first, so controller is
		// set by the time this runs.
		controller.pause().stop().destroy();
	}

	/**
	 * Builds and resumes the tab screen, clicks the given radio button, runs the main looper so
	 * the chosen tab starts, and returns the activity now in front.
	 */
	private Activity showTab(int radio) {
		controller = Robolectric.buildActivity(WiFiAnalyticsWifiAnalyzerTab.class).setup();
		controller.get().findViewById(radio).performClick();
		idle();
		return controller.get().getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void channelGraphDrawsEachNetworkAtItsChannelBySignal() {
		// 2412, 2437 and 2472 MHz map to channels 1, 6 and 13; the 5180 MHz network maps to 36 and
		// is left off the chart.
		wifi.announce(Arrays.asList(network("00:00:00:00:00:01", 2412, -50, "", "Home"),
				network("00:00:00:00:00:02", 2437, -70, "", "Cafe"),
				network("00:00:00:00:00:03", 2472, -85, "", "Far"),
				network("00:00:00:00:00:04", 5180, -40, "", "Five")));
		// Results announced before the tab opens are picked up by the refresh in onResume.
		Activity graph = showTab(R.id.wifi_signal_channel_graph);
		assertEquals("Channel Graph", title());
		WiFiAnalyticsHistogramView view = (WiFiAnalyticsHistogramView) graph
				.findViewById(R.id.wifisignalhistogram);
		assertEquals("[Home 1 -50, Cafe 6 -70, Far 13 -85]", bars(view));

		// A later scan replaces the chart instead of adding to it: Home and Far disappear, and
		// Cafe moves to channel (2462 - 2407) / 5 = 11.
		wifi.announce(Arrays.asList(network("00:00:00:00:00:02", 2462, -60, "", "Cafe")));
		assertEquals("[Cafe 11 -60]", bars(view));
	}

	@Test
	public void signalGraphGathersReadingsAndTheChooserChangesOrKeepsTheLines() {
		Activity graph = signalGraphAfterThreeScans();
		assertEquals("Signal Graph", title());
		// Only Home, the connected BSSID, is drawn; its three readings come from the scan at open
		// and the two that followed.
		assertEquals("[Home -50 -55 -45]", lines(graph));

		Dialog dialog = open(graph);
		// The chooser opens with only the drawn network checked.
		assertEquals("[Home]", checked(dialog));
		dialog.findViewById(R.id.selectAllBtn).performClick();
		assertEquals("[Home, Cafe, Late]", checked(dialog));
		// Cancel drops the select all and leaves the graph unchanged.
		dialog.findViewById(R.id.networkcancelBtn).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("[Home -50 -55 -45]", lines(graph));

		// The dialog is built once and reused, so dialog still points at the reopened chooser.
		assertEquals("[Home]", checked(open(graph)));
		dialog.findViewById(R.id.selectAllBtn).performClick();
		dialog.findViewById(R.id.networkokBtn).performClick();
		// A network a scan did not hear is at the bottom of the chart for that scan.
		assertEquals("[Home -50 -55 -45, Cafe -70 -65 -100, Late -80 -100]", lines(graph));

		open(graph);
		dialog.findViewById(R.id.selectAllBtn).performClick();
		// Clear all unchecks every row, so one row click makes Late the only choice.
		dialog.findViewById(R.id.deselectAllBtn).performClick();
		assertEquals("[]", checked(dialog));
		row(dialog, "Late").performClick();
		dialog.findViewById(R.id.networkokBtn).performClick();
		assertEquals("[Late -80 -100]", lines(graph));

		open(graph);
		dialog.findViewById(R.id.deselectAllBtn).performClick();
		// Cancel after clear all restores the previous choice, Late, and pressing OK then keeps
		// the same line.
		dialog.findViewById(R.id.networkcancelBtn).performClick();
		assertEquals("[Late]", checked(open(graph)));
		dialog.findViewById(R.id.networkokBtn).performClick();
		assertEquals("[Late -80 -100]", lines(graph));
	}

	@Test
	public void cancelAfterAnEarlierClearAllKeepsTheChosenNetworks() {
		Activity graph = signalGraphAfterThreeScans();
		Dialog dialog = open(graph);
		dialog.findViewById(R.id.selectAllBtn).performClick();
		dialog.findViewById(R.id.networkokBtn).performClick();
		open(graph);
		dialog.findViewById(R.id.deselectAllBtn).performClick();
		row(dialog, "Cafe").performClick();
		dialog.findViewById(R.id.networkokBtn).performClick();

		open(graph);
		dialog.findViewById(R.id.networkcancelBtn).performClick();
		assertEquals("[Cafe]", checked(open(graph)));
		dialog.findViewById(R.id.networkokBtn).performClick();
		assertEquals("[Cafe -70 -65 -100]", lines(graph));
	}

	/**
	 * Three scans: Home and Cafe before the tab opens, then Home, Cafe and the new Late, then Home
	 * alone, so Cafe and Late both miss the last scan.
	 */
	private Activity signalGraphAfterThreeScans() {
		wifi.announce(Arrays.asList(network("00:00:00:00:00:01", 2437, -50, "", "Home"),
				network("00:00:00:00:00:02", 2412, -70, "", "Cafe")));
		Activity graph = showTab(R.id.wifi_signal_graph);
		wifi.announce(Arrays.asList(network("00:00:00:00:00:01", 2437, -55, "", "Home"),
				network("00:00:00:00:00:02", 2412, -65, "", "Cafe"),
				network("00:00:00:00:00:03", 2462, -80, "", "Late")));
		wifi.announce(Arrays.asList(network("00:00:00:00:00:01", 2437, -45, "", "Home")));
		return graph;
	}

	/**
	 * Returns the most recently shown dialog, which is the same chooser every time.
	 */
	private static Dialog open(Activity graph) {
		graph.findViewById(R.id.wifi_sg_gp_btn).performClick();
		idle();
		return ShadowDialog.getLatestDialog();
	}

	/** The names of the rows the dialog's list shows checked. */
	private static String checked(Dialog dialog) {
		// A row's text is the SSID followed by "(", so cutting at the first "(" leaves the name.
		List<String> names = new ArrayList<String>();
		for (CheckBox row : rows(dialog))
			if (row.isChecked())
				names.add(row.getText().toString().replaceAll("\\(.*", ""));
		return names.toString();
	}

	private static CheckBox row(Dialog dialog, String ssid) {
		for (CheckBox row : rows(dialog))
			if (row.getText().toString().startsWith(ssid + "("))
				return row;
		throw new AssertionError("no row " + ssid);
	}

	/** Every row as the list gets it from its adapter (a short screen shows only some). */
	private static List<CheckBox> rows(Dialog dialog) {
		ListView list = (ListView) dialog.findViewById(R.id.listAdapterListView);
		List<CheckBox> rows = new ArrayList<CheckBox>();
		// A null convertView makes the adapter build a fresh row for every position.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add((CheckBox) list.getAdapter().getView(i, null, list));
		return rows;
	}

	/**
	 * Each drawn line as its SSID followed by its readings, oldest first.
	 */
	private static String lines(Activity graph) {
		List<String> lines = new ArrayList<String>();
		for (WiFiAnalyticsFoldLineHelp line : ((WiFiAnalyticsFoldLineView) graph
				.findViewById(R.id.wifisignalgraph)).getLines()) {
			String text = line.SSID;
			for (int level : line.levels)
				text += " " + level;
			lines.add(text);
		}
		return lines.toString();
	}

	private static String bars(WiFiAnalyticsHistogramView view) {
		List<String> bars = new ArrayList<String>();
		for (WiFiAnalyticsHistogramView.Network network : view.getNetworks())
			bars.add(network.ssid + " " + network.channel + " " + network.level);
		return bars.toString();
	}

	private String title() {
		// The tab screen's title bar, which the front tab sets in onResume.
		return ((TextView) controller.get().findViewById(R.id.netgeartitle_middle)).getText().toString();
	}

	private static void idle() {
		// Runs queued main-looper work, such as starting a tab after a radio click.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
