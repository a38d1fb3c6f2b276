package com.torvilor.WiFiAnalytics;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import android.net.wifi.ScanResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import ratingservice.RatingService;

/**
 * The app's start under Robolectric, its host here: mvn -q test -Dtest=WiFiAnalyticsStart
 * (-Dwifi.scans=FILE for other WiFi data). Starts the rating service stand-in and points the app
 * at it, launches the tab screen, shows each tab in turn with the data file's scan rounds, prints
 * its title and writes target/screenshots/TAG.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WiFiAnalyticsStart {
	private static final int[] RADIOS = { R.id.wifi_signal_meter, R.id.wifi_signal_room,
			R.id.wifi_signal_scanner, R.id.wifi_signal_channels, R.id.wifi_signal_channel_graph,
			R.id.wifi_signal_graph };

	@Test
	public void start() throws Exception {
		RatingService service = new RatingService(new File("stubs/service/ratingservice"));
		System.setProperty("wifianalytics.service.url", service.url());
		System.out.println("rating service stand-in: " + service.url());
		WifiStandIn wifi = WifiStandIn.read(System.getProperty("wifi.scans", "stubs/wifi-scans.txt"));
		wifi.announce(wifi.rounds.get(0));

		ActivityController<WiFiAnalyticsWifiAnalyzerTab> controller = Robolectric
				.buildActivity(WiFiAnalyticsWifiAnalyzerTab.class).setup();
		WiFiAnalyticsWifiAnalyzerTab tab = controller.get();
		File dir = new File("target/screenshots");
		dir.mkdirs();
		for (int radio : RADIOS) {
			tab.findViewById(radio).performClick();
			for (List<ScanResult> round : wifi.rounds) {
				wifi.announce(round);
				// In the room tab the user tests the first room in each round.
				if (radio == R.id.wifi_signal_room)
					((ListView) tab.getLocalActivityManager().getCurrentActivity()
							.findViewById(R.id.rs_roomlist)).getChildAt(0)
							.findViewById(R.id.rs_test).performClick();
			}
			String tag = tab.getTabHost().getCurrentTabTag();
			String title = ((TextView) tab.findViewById(R.id.netgeartitle_middle)).getText().toString();
			File png = new File(dir, tag + ".png");
			screenshot(tab.getWindow().getDecorView(), png);
			System.out.println(tag + ": " + title + " -> " + png);
		}
		controller.pause().stop().destroy();
		service.stop();
	}

	private static void screenshot(View view, File file) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
