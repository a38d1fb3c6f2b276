package com.torvilor.chartwidget;

public class WiFiAnalyticsFoldLineHelp {
	public String SSID = "";
	public String BSSID = "";
}
