/*
 * Drives the extender rating prompt end to end under Robolectric. Each test starts a local
 * RatingService from a data directory and points the app at it through a system property. It then
 * launches the tab screen and switches tabs until the prompt shows. The helpers pick a model and a
 * star count and press the prompt's buttons, and the assertions read back what the service
 * recorded in its ratings and calls lists. The service must be serving before each launch, and
 * finish must run before any relaunch. State that outlives a launch sits in the "wifi_extender"
 * shared preferences and in static fields of the tab class.
 */
package com.torvilor.WiFiAnalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ratingservice.RatingService;

/** The extender rating, through the tab screen, against the rating service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WiFiAnalyticsRatingTest {
	/**
	 * Directory the RatingService reads its answers from. setUp serves it for every test, and
	 * listComesFromSqliteWhenServiceCannotGiveIt switches to a subdirectory of it.
	 */
	private static final File DATA = new File("stubs/service/ratingservice");
	private static final int LIMIT = 4; // ClickNumber in the stand-in's dictionary.txt
	/**
	 * selectDialog clicks only the first LIMIT of these, indexes 0 to 3.
	 * noThanksIsRememberedOnNextLaunch clicks all five, one past the limit.
	 */
	private static final int[] RADIOS = { R.id.wifi_signal_room, R.id.wifi_signal_scanner,
			R.id.wifi_signal_channels, R.id.wifi_signal_channel_graph, R.id.wifi_signal_graph };
	/**
	 * Replaced by serve. tearDown stops whichever instance is current at the end.
	 */
	private RatingService service;
	/**
	 * Set by launch and nulled by finish. tab keeps the last launched activity even after finish.
	 */
	private ActivityController<WiFiAnalyticsWifiAnalyzerTab> controller;
	private WiFiAnalyticsWifiAnalyzerTab tab;

	@Before
	public void setUp() throws IOException {
		WiFiAnalyticsWifiAnalyzerTab.countryCode = ""; // a static the app keeps between launches
		// Sets the URL property before any test launches the app.
		serve(DATA);
	}

	@After
	public void tearDown() {
		// The activity is destroyed first, so the screen is gone before its service stops.
		finish();
		service.stop();
	}

	/**
	 * Stops any previous instance before replacing it, so a test that serves twice leaves only one
	 * running. The property always names the current instance's url.
	 */
	private void serve(File data) throws IOException {
		if (service != null)
			service.stop();
		service = new RatingService(data);
		System.setProperty("wifianalytics.service.url", service.url());
	}

	private void launch() {
		// setup() runs create, start and resume, but work the app hands to other threads may
		// finish later, which is why launchAndWait polls.
		controller = Robolectric.buildActivity(WiFiAnalyticsWifiAnalyzerTab.class).setup();
		tab = controller.get();
	}

	/**
	 * Does nothing when no activity is live, so tearDown can call it after a test has already
	 * finished the screen.
	 */
	private void finish() {
		if (controller != null)
			controller.pause().stop().destroy();
		controller = null;
	}

	/**
	 * Polls at most 200 times at 50 ms each, about 10 s. Each round idles the main looper so that
	 * callbacks posted from background work run. The final assert checks the condition again, so a
	 * timeout fails the test.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Launches and waits for the service's click limit and this device's rating state. */
	private void launchAndWait() throws InterruptedException {
		launch();
		// Both are static fields that are filled in after the service answers. commentstate
		// "false" is the not-yet-rated state the tests here need before they click tabs.
		waitFor(() -> WiFiAnalyticsWifiAnalyzerTab.clickmaxnumber == LIMIT
				&& "false".equals(WiFiAnalyticsWifiAnalyzerTab.commentstate));
	}

	/** Switches tabs up to the click limit after launching. */
	private Dialog selectDialog() throws InterruptedException {
		launchAndWait();
		// With LIMIT 4, this clicks RADIOS[0] to RADIOS[3]. The fourth tab switch reaches the
		// limit, and the wait below needs the prompt to be showing.
		for (int i = 0; i < LIMIT; i++)
			tab.findViewById(RADIOS[i]).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Reads every spinner item as a String, position 0 included, so the placeholder entry is in
	 * the list too.
	 */
	private static List<String> entries(Dialog dialog) {
		Spinner spinner = (Spinner) dialog.findViewById(R.id.extender_option_spinner);
		List<String> entries = new ArrayList<String>();
		for (int i = 0; i < spinner.getCount(); i++)
			entries.add((String) spinner.getItemAtPosition(i));
		return entries;
	}

	/** Picks the model in the spinner and gives the stars, then submits. */
	private static void rate(Dialog dialog, String model, int stars) {
		Spinner spinner = (Spinner) dialog.findViewById(R.id.extender_option_spinner);
		// Callers pass only models the list holds; a name not in the list would give indexOf -1.
		spinner.setSelection(entries(dialog).indexOf(model));
		// Idling delivers the selection callback before the stars are set and submitted. The
		// heading checked in the first test depends on this callback.
		shadowOf(Looper.getMainLooper()).idle();
		((RatingBar) dialog.findViewById(R.id.starcontrol)).setRating(stars);
		// In the tests below, 5 stars leads to the review dialog, 1 to 3 stars lead to the comment
		// dialog, and 0 stars only brings a toast.
		click(dialog, R.id.extender_submit);
	}

	private static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		// Idles after the click so any dialog or toast it posts exists before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private Map<String, String> rating() throws InterruptedException {
		// Waits for exactly one rating to reach the service. A second send would make the size
		// pass 1 and the wait time out.
		waitFor(() -> service.ratings.size() == 1);
		return service.ratings.get(0);
	}

	@Test
	public void selectDialogAfterClickLimitNeedsModelAndStars() throws Exception {
		Dialog dialog = selectDialog();
		assertEquals(Arrays.asList("Select one", "WE-100", "WE-200", "WE-300", "None of the above"),
				entries(dialog));
		// Submitting with the placeholder still selected sends nothing and only shows a toast.
		click(dialog, R.id.extender_submit);
		assertEquals(string(R.string.extender_msg_need_extender), ShadowToast.getTextOfLatestToast());
		// A model with 0 stars is refused as well, with a second toast.
		rate(dialog, "WE-200", 0);
		assertEquals("How would you rate WE-200?", text(dialog, R.id.rate));
		assertEquals(string(R.string.extender_msg_need_rating), ShadowToast.getTextOfLatestToast());
		((RatingBar) dialog.findViewById(R.id.starcontrol)).setRating(3);
		assertEquals("Average", text(dialog, R.id.show_stars_detail_info));

		// Remind me later closes the prompt without any send.
		click(dialog, R.id.extender_remindmelater);
		assertFalse(dialog.isShowing());
		assertTrue(service.ratings.isEmpty());
	}

	@Test
	public void noThanksIsRememberedOnNextLaunch() throws Exception {
		Dialog dialog = selectDialog();
		click(dialog, R.id.extender_no_thanks);
		assertFalse(dialog.isShowing());
		// The counts are taken after the first screen is gone, so the relaunch is compared against
		// them.
		finish();
		int calls = service.calls.size();
		int shown = ShadowDialog.getShownDialogs().size();

		launch();
		assertFalse(WiFiAnalyticsWifiAnalyzerTab.needPopExtenderDialog);
		// Five tab switches go one past the limit, yet no new dialog shows and the service gets no
		// new call.
		for (int radio : RADIOS)
			tab.findViewById(radio).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		assertEquals(calls, service.calls.size());
	}

	@Test
	public void fourOrFiveStarsSendRatingAndOpenStoreLink() throws Exception {
		rate(selectDialog(), "WE-300", 5);
		Map<String, String> rating = rating();
		assertEquals("Extender", rating.get("Type"));
		assertEquals("WE-300", rating.get("Model"));
		assertEquals("5", rating.get("Rating"));
		// Joining the two fields checks that both are empty in one assert; a null field would show
		// up as "null".
		assertEquals("", rating.get("UserEmail") + rating.get("UserComments"));

		// After the send a review dialog shows. Its button starts a browser intent and then a
		// thanks dialog, and closing that leaves neither dialog open.
		Dialog review = ShadowDialog.getLatestDialog();
		click(review, R.id.jumptowrite);
		ShadowActivity shadow = Shadow.extract(tab);
		Intent browser = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The store link for WE-300 in the device locale's country (US): "http://" put before it.
		assertEquals("http://store.example/review/we-300-us?lang=en&ref=app", browser.getDataString());
		Dialog thanks = ShadowDialog.getLatestDialog();
		click(thanks, R.id.clos_extender_dialog);
		assertFalse(review.isShowing() || thanks.isShowing());
	}

	@Test
	public void fewStarsCheckTheEmailThenSendRatingEmailAndComment() throws Exception {
		rate(selectDialog(), "WE-100", 2);
		Dialog comment = ShadowDialog.getLatestDialog();
		EditText email = (EditText) comment.findViewById(R.id.mail_address_input);
		EditText text = (EditText) comment.findViewById(R.id.comment_input_et);
		// An empty email puts an error on the field instead of sending.
		click(comment, R.id.comment_submit);
		assertEquals(string(R.string.extender_Email_empty), email.getError().toString());
		email.setText("me@example");
		// Enter in the comment field submits as well. "me@example" has nothing after a dot, so it
		// gets the format error rather than the empty one.
		text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals(string(R.string.extender_Email_error), email.getError().toString());
		assertTrue(service.ratings.isEmpty());

		email.setText("me@example.com");
		text.setText("Drops at night");
		// The IME send action submits too, this time with a valid address and a comment.
		text.onEditorAction(EditorInfo.IME_ACTION_SEND);
		Map<String, String> rating = rating();
		assertEquals("WE-100", rating.get("Model"));
		assertEquals("2", rating.get("Rating"));
		assertEquals("me@example.com", rating.get("UserEmail"));
		assertEquals("Drops at night", rating.get("UserComments"));
		assertFalse(comment.isShowing());
	}

	@Test
	public void skipSendsTheRatingAloneAndTheServiceKnowsItsSerial() throws Exception {
		rate(selectDialog(), "WE-200", 1);
		Dialog comment = ShadowDialog.getLatestDialog();
		((EditText) comment.findViewById(R.id.mail_address_input)).setText("me@example.com");
		click(comment, R.id.comment_skip);
		Map<String, String> rating = rating();
		assertEquals("WE-200", rating.get("Model"));
		assertEquals("1", rating.get("Rating"));
		assertEquals("", rating.get("UserEmail") + rating.get("UserComments"));
		String mac = WifiStandIn.manager().getConnectionInfo().getMacAddress();
		// Serial is "A" followed by the MAC with its colons removed, so 02:00:00:00:00:00 would
		// give A020000000000.
		assertEquals("A" + mac.replace(":", ""), rating.get("Serial"));
		finish();

		// On a fresh install the service says this serial has rated: the app asks no more.
		SharedPreferences prefs = RuntimeEnvironment.getApplication()
				.getSharedPreferences("wifi_extender", Context.MODE_PRIVATE);
		// With the local state cleared, "true" can only come from what the service answers for
		// this serial.
		prefs.edit().clear().commit();
		launch();
		waitFor(() -> "true".equals(prefs.getString("commentstate", "")));
	}

	@Test
	public void commentThatFailedIsSentAgainOnNextLaunch() throws Exception {
		rate(selectDialog(), "WE-200", 3);
		Dialog comment = ShadowDialog.getLatestDialog();
		((EditText) comment.findViewById(R.id.mail_address_input)).setText("me@example.com");
		((EditText) comment.findViewById(R.id.comment_input_et)).setText("Too slow");
		service.stop(); // the service is down when the comment is sent
		click(comment, R.id.comment_submit);
		// "commentfail" in the preferences marks a comment whose send failed.
		waitFor(() -> "commentfail".equals(RuntimeEnvironment.getApplication()
				.getSharedPreferences("wifi_extender", Context.MODE_PRIVATE).getString("commentstate", "")));
		finish();

		// A fresh service on the same data, then a launch with no clicks: the launch itself sends
		// the saved comment.
		serve(DATA);
		launch();
		Map<String, String> rating = rating();
		assertEquals("WE-200", rating.get("Model"));
		assertEquals("3", rating.get("Rating"));
		assertEquals("me@example.com", rating.get("UserEmail"));
		assertEquals("Too slow", rating.get("UserComments"));
	}

	@Test
	public void listComesFromSqliteWhenServiceCannotGiveIt() throws Exception {
		// Remind me later first, so the prompt can show again after the relaunch.
		click(selectDialog(), R.id.extender_remindmelater);
		finish();
		// A stand-in without its data files: it answers getRatings, but getAmazonUrls (and
		// getDictionary) with a Fault.
		serve(new File(DATA, "missing"));
		Dialog dialog = selectDialog();
		// The entries equal those of the first test even though this call failed, so the list came
		// from the app's SQLite data.
		assertTrue(service.calls.contains("getAmazonUrls"));
		assertEquals(Arrays.asList("Select one", "WE-100", "WE-200", "WE-300", "None of the above"),
				entries(dialog));
	}

	/**
	 * Robolectric's Geocoder shadow keeps its answer per instance, and the app makes its own
	 * Geocoder: this one answers every Geocoder with the addresses set here.
	 */
	@Implements(Geocoder.class)
	public static class ShadowAnyGeocoder {
		/**
		 * Shared by every Geocoder instance and set before each launch. getFromLocation trims the
		 * list to max, so one address and a max of 1 return it, and an empty list returns empty.
		 */
		static List<Address> addresses;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			return addresses.subList(0, Math.min(max, addresses.size()));
		}
	}

	@Test
	@Config(shadows = ShadowAnyGeocoder.class)
	public void regionFromNetworkLocationThroughGeocoderElseTheSavedOne() throws Exception {
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(52.52);
		location.setLongitude(13.40);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		Address address = new Address(Locale.GERMANY);
		address.setCountryCode("DE");
		ShadowAnyGeocoder.addresses = Collections.singletonList(address);
		// The first launch turns the simulated network location into "DE".
		launchAndWait();
		assertEquals("DE", WiFiAnalyticsWifiAnalyzerTab.countryCode);
		finish();

		// On the second launch the geocoder finds nothing and countryCode starts empty, yet it
		// comes back as "DE", the region kept from the first launch.
		ShadowAnyGeocoder.addresses = Collections.emptyList();
		WiFiAnalyticsWifiAnalyzerTab.countryCode = "";
		launchAndWait();
		assertEquals("DE", WiFiAnalyticsWifiAnalyzerTab.countryCode);
	}
}
