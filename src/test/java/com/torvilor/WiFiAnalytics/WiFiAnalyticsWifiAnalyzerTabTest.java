/*
 * Checks the tab screen itself: its title bar and first tab, and tab switching through the radio
 * buttons. It also checks the About and license dialogs reached from the options menu, and the
 * prompt shown while WiFi is off. setUp stores commentstate "true" and keeps the WifiManager so a
 * test can switch WiFi off before launch. tearDown destroys the activity unless a test has already
 * done so and nulled the controller.
 */
package com.torvilor.WiFiAnalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WiFiAnalyticsWifiAnalyzerTabTest {
	private ActivityController<WiFiAnalyticsWifiAnalyzerTab> controller;
	/**
	 * Robolectric's WifiManager for the application, so setWifiEnabled here changes what the app
	 * sees.
	 */
	private WifiManager wifi;

	@Before
	public void setUp() {
		Context context = RuntimeEnvironment.getApplication();
		// The rating was already sent on this device: the launch asks the service nothing.
		context.getSharedPreferences("wifi_extender", Context.MODE_PRIVATE).edit()
				.putString("commentstate", "true").commit();
		wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}

	@After
	public void tearDown() {
		if (controller != null)
			controller.pause().stop().destroy();
	}

	private WiFiAnalyticsWifiAnalyzerTab launch() {
		controller = Robolectric.buildActivity(WiFiAnalyticsWifiAnalyzerTab.class).setup();
		return controller.get();
	}

	@Test
	public void launchShowsTitleBarAndMeterTab() {
		WiFiAnalyticsWifiAnalyzerTab tab = launch();
		ImageView logo = (ImageView) tab.findViewById(R.id.netgeartitle_left);
		// 320x470 mdpi: the logo is scaled to 23 * 3.55 / 4.59, about 18 px high.
		assertEquals(18, ((BitmapDrawable) logo.getDrawable()).getBitmap().getHeight());
		assertTrue(((RadioButton) tab.findViewById(R.id.wifi_signal_meter)).isChecked());
		assertEquals("meter", tab.getTabHost().getCurrentTabTag());
		assertTrue(tab.getLocalActivityManager().getCurrentActivity() instanceof WiFiAnalyticsGenieWifiAct3);
		// The static wifi_tab must point at this launched screen.
		assertSame(tab, WiFiAnalyticsWifiAnalyzerTab.wifi_tab);
	}

	@Test
	public void eachRadioButtonShowsItsTab() {
		WiFiAnalyticsWifiAnalyzerTab tab = launch();
		// The three arrays line up by index: clicking radios[i] must show tags[i] and
		// activities[i]. Meter comes last, so switching back to the first tab is checked too.
		int[] radios = { R.id.wifi_signal_room, R.id.wifi_signal_scanner, R.id.wifi_signal_channels,
				R.id.wifi_signal_channel_graph, R.id.wifi_signal_graph, R.id.wifi_signal_meter };
		String[] tags = { "room", "wifiscanner", "interference", "graph", "signal_graph", "meter" };
		Class<?>[] activities = { WiFiAnalyticsWifiRoomSignal.class, WiFiAnalyticsGenieWifiScan.class,
				WiFiAnalyticsGenieChannels.class, WiFiAnalyticsGenieSignalHistogram.class,
				WiFiAnalyticsGenieSignalGraph.class, WiFiAnalyticsGenieWifiAct3.class };
		for (int i = 0; i < radios.length; i++) {
			tab.findViewById(radios[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(tags[i], tab.getTabHost().getCurrentTabTag());
			assertEquals(activities[i], tab.getLocalActivityManager().getCurrentActivity().getClass());
		}
	}

	@Test
	public void aboutShowsVersionAndLicenseShowsRawText() {
		WiFiAnalyticsWifiAnalyzerTab tab = launch();
		RoboMenu menu = new RoboMenu(tab);
		tab.onCreateOptionsMenu(menu);
		// The About item has id 1 in the menu the screen builds.
		assertEquals("About", menu.findItem(1).getTitle().toString());
		((RoboMenuItem) menu.findItem(1)).click();
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		String aboutText = ((TextView) about.findViewById(R.id.about_tv)).getText().toString();
		assertTrue(aboutText, aboutText.startsWith("WiFi Analytics version 1.0.3"));

		// The negative button of About opens the license dialog. Its text must have the version
		// filled in and no "%s" left.
		about.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog license = ShadowAlertDialog.getLatestAlertDialog();
		String licenseText = ((TextView) license.findViewById(R.id.license_genie)).getText().toString();
		assertTrue(licenseText, licenseText.startsWith("WiFi Analytics\nVersion 1.0.3\n"));
		assertFalse(licenseText.contains("%s"));
	}

	@Test
	public void wifiOffShowsOpenWifiDialogOnceAndOkTurnsItOn() throws Exception {
		wifi.setWifiEnabled(false);
		WiFiAnalyticsWifiAnalyzerTab tab = launch();
		// The prompt comes from a repeating check rather than from create, so this polls for it.
		Dialog dialog = waitForDialog();
		assertEquals(tabString(R.string.wifi_analytics_open_wifi_set),
				((TextView) dialog.findViewById(R.id.contentmsg)).getText().toString());
		// The next ticks, with WiFi still off, don't open it again.
		Thread.sleep(1200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowDialog.getShownDialogs().size());

		// OK turns WiFi on and closes the prompt.
		dialog.findViewById(R.id.dialogok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(wifi.isWifiEnabled());
		assertFalse(dialog.isShowing());

		// WiFi off again, then Back: the loop's last tick comes after the screen has closed.
		wifi.setWifiEnabled(false);
		tab.onBackPressed();
		controller.pause().stop().destroy();
		controller = null;
		// The screen is confirmed destroyed before the wait, so the late tick lands on a closed
		// screen. The count staying at 1 shows that no dialog opened for it.
		assertTrue(tab.isDestroyed());
		Thread.sleep(1200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	private static String tabString(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static Dialog waitForDialog() throws InterruptedException {
		// Polls at most 60 times at 50 ms each, about 3 s, idling the main looper each round. The
		// asserts fail the test if no showing dialog appears.
		for (int i = 0; i < 60 && ShadowDialog.getLatestDialog() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		return dialog;
	}
}
