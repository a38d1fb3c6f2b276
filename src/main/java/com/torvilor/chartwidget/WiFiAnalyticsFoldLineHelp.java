package com.torvilor.chartwidget;

import java.util.ArrayList;
import java.util.List;

/**
 * One network (by BSSID) of the signal graph and its recent signal readings in dBm, oldest
 * first, one a scan.
 */
public class WiFiAnalyticsFoldLineHelp {
	public static final int MAX_LEVELS = 20;

	public String SSID = "";
	public String BSSID = "";
	public List<Integer> levels = new ArrayList<Integer>();

	/** Adds the newest reading; past MAX_LEVELS the oldest is dropped. */
	public void addLevel(int level) {
		levels.add(level);
		if (levels.size() > MAX_LEVELS)
			levels.remove(0);
	}
}
