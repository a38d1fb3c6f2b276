/*
 * Builds Wi-Fi test input for Robolectric's shadowed WifiManager. read turns a text file into a
 * device MAC, an optional connected BSSID and ordered rounds of ScanResults, and announce installs
 * one round at a time. For each round, announce sets the connection info from the entry whose
 * BSSID equals connectedBssid and stores the results. It then broadcasts the scan-results and
 * RSSI-changed intents and idles the main looper, so receivers have run by the time it returns.
 */
package com.torvilor.WiFiAnalytics;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Feeds Robolectric's WifiManager, the WiFi device's stand-in: a connection and rounds of scan
 * results, each announced as the system announces new scan results.
 */
public class WifiStandIn {
	public String deviceMac = "02:00:00:00:00:00";
	public String connectedBssid = null;
	public final List<List<ScanResult>> rounds = new ArrayList<List<ScanResult>>();

	/** Reads the data file format of stubs/wifi-scans.txt. */
	public static WifiStandIn read(String path) throws IOException {
		WifiStandIn wifi = new WifiStandIn();
		for (String line : Files.readAllLines(Paths.get(path))) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			// The split stops at five fields, so spaces inside an SSID stay in f[4]: "aa:bb 2412
			// -50 [WPA2] My Net" gives the SSID "My Net".
			String[] f = line.split("\\s+", 5);
			// Any other line is a network for the latest round, so a round line must come before
			// it; a network line with no SSID gets an empty string.
			if (f[0].equals("device"))
				wifi.deviceMac = f[1];
			else if (f[0].equals("connect"))
				wifi.connectedBssid = f[1];
			else if (f[0].equals("round"))
				wifi.rounds.add(new ArrayList<ScanResult>());
			else
				wifi.rounds.get(wifi.rounds.size() - 1).add(network(f[0],
						Integer.parseInt(f[1]), Integer.parseInt(f[2]), f[3], f.length > 4 ? f[4] : ""));
		}
		return wifi;
	}

	public static ScanResult network(String bssid, int frequency, int level, String capabilities,
			String ssid) {
		ScanResult scan = new ScanResult();
		scan.BSSID = bssid;
		scan.SSID = ssid;
		scan.frequency = frequency;
		scan.level = level;
		scan.capabilities = capabilities;
		return scan;
	}

	public static WifiManager manager() {
		return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * Gives the WifiManager this scan and the connection as this scan sees it, then announces
	 * both and lets the main looper deliver them.
	 */
	public void announce(List<ScanResult> scan) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress(deviceMac);
		for (ScanResult network : scan) {
			if (network.BSSID.equals(connectedBssid)) {
				shadowOf(info).setBSSID(network.BSSID);
				// The SSID is wrapped in double quotes, the form in which WifiInfo.getSSID reports
				// a UTF-8 SSID.
				shadowOf(info).setSSID("\"" + network.SSID + "\"");
				shadowOf(info).setRssi(network.level);
				shadowOf(info).setFrequency(network.frequency);
			}
		}
		shadowOf(manager()).setConnectionInfo(info);
		shadowOf(manager()).setScanResults(scan);
		Context app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		app.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION));
		// The broadcasts wait in the main looper's queue; idling the looper delivers them before
		// announce returns.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
