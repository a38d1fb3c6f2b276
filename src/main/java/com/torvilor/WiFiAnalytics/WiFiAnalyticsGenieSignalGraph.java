package com.torvilor.WiFiAnalytics;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.torvilor.chartwidget.WiFiAnalyticsFoldLineHelp;
import com.torvilor.chartwidget.WiFiAnalyticsFoldLineView;
import com.torvilor.chartwidget.WiFiAnalyticsHistogramView;

import java.util.ArrayList;
import java.util.List;

public class WiFiAnalyticsGenieSignalGraph extends Activity {

	private WifiManager mainWifi = null;
	private WiFiAnalyticsFoldLineView signalGraphView = null;
	/** Every network heard since the tab opened, one a BSSID, in the order first heard. */
	private List<WiFiAnalyticsFoldLineHelp> foldLines = new ArrayList<WiFiAnalyticsFoldLineHelp>();
	private WiFiAnalyticsMyMultipleChoiceAdapter adapter = null;
	private Dialog chooseDialog = null;
	/** False until the connected network is chosen or the user chooses with OK. */
	private boolean hasChosen = false;

	private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			addReadings();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_analytics_wifisignalgraph);
		signalGraphView = (WiFiAnalyticsFoldLineView) findViewById(R.id.wifisignalgraph);
		mainWifi = (WifiManager) getApplicationContext().getSystemService(
				Context.WIFI_SERVICE);
		adapter = new WiFiAnalyticsMyMultipleChoiceAdapter(this, foldLines,
				R.layout.wifi_analytics_wifisignalgraph_check_choice);
		findViewById(R.id.wifi_sg_gp_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showChooseDialog();
			}
		});
		// The scan at hand when the tab opens is the first reading.
		addReadings();
	}

	@Override
	protected void onResume() {
		super.onResume();
		WiFiAnalyticsWifiAnalyzerTab.wifi_tab
				.setTitleBarContent(R.string.wifi_analytics_signal_graph);
		registerReceiver(scanReceiver, new IntentFilter(
				WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		signalGraphView.invalidate();
	}

	@Override
	protected void onPause() {
		unregisterReceiver(scanReceiver);
		super.onPause();
	}

	/**
	 * Adds the latest scan's signal to each network's line; a network it did not hear gets
	 * MIN_LEVEL (a gap in its line), so all lines keep one reading a scan.
	 */
	private void addReadings() {
		List<ScanResult> list = mainWifi.getScanResults();
		if (list == null)
			return;
		List<WiFiAnalyticsFoldLineHelp> heard = new ArrayList<WiFiAnalyticsFoldLineHelp>();
		for (ScanResult scan : list) {
			WiFiAnalyticsFoldLineHelp fold = null;
			for (WiFiAnalyticsFoldLineHelp line : foldLines)
				if (line.BSSID.equals(scan.BSSID))
					fold = line;
			if (fold == null) {
				fold = new WiFiAnalyticsFoldLineHelp();
				fold.BSSID = scan.BSSID;
				foldLines.add(fold);
			}
			fold.SSID = scan.SSID;
			fold.addLevel(scan.level);
			heard.add(fold);
		}
		for (WiFiAnalyticsFoldLineHelp line : foldLines)
			if (!heard.contains(line))
				line.addLevel(WiFiAnalyticsHistogramView.MIN_LEVEL);
		if (!hasChosen) {
			String bssid = mainWifi.getConnectionInfo().getBSSID();
			for (WiFiAnalyticsFoldLineHelp line : foldLines) {
				if (line.BSSID.equals(bssid)) {
					List<WiFiAnalyticsFoldLineHelp> connected = new ArrayList<WiFiAnalyticsFoldLineHelp>();
					connected.add(line);
					adapter.setlistStr(connected);
					signalGraphView.setLines(connected);
					hasChosen = true;
				}
			}
		}
		adapter.notifyDataSetChanged();
		signalGraphView.invalidate();
	}

	/**
	 * The chooser: select all and clear all change the pending choice, OK draws it, Cancel drops
	 * it and keeps the chosen networks (clear all empties them, keeping a copy to restore).
	 */
	private void showChooseDialog() {
		if (chooseDialog == null) {
			// A tab's activity shows its dialogs through the tab screen that holds it.
			chooseDialog = WiFiAnalyticsDialogFactory.globalDialog(getParent(),
					R.layout.wifi_analytics_scan_network_dialog);
			chooseDialog.setCancelable(false);
			((ListView) chooseDialog.findViewById(R.id.listAdapterListView)).setAdapter(adapter);
			chooseDialog.findViewById(R.id.selectAllBtn).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							adapter.setSelectAll();
							adapter.notifyDataSetChanged();
						}
					});
			chooseDialog.findViewById(R.id.deselectAllBtn).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							adapter.setClearAll();
							adapter.clearList();
							adapter.notifyDataSetChanged();
						}
					});
			chooseDialog.findViewById(R.id.networkokBtn).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							List<WiFiAnalyticsFoldLineHelp> chosen = adapter.getSelectState();
							// Drawn in the order first heard, so each keeps its colour.
							List<WiFiAnalyticsFoldLineHelp> lines = new ArrayList<WiFiAnalyticsFoldLineHelp>();
							for (WiFiAnalyticsFoldLineHelp line : foldLines)
								if (chosen.contains(line))
									lines.add(line);
							signalGraphView.setLines(lines);
							hasChosen = true;
							chooseDialog.dismiss();
						}
					});
			chooseDialog.findViewById(R.id.networkcancelBtn).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							adapter.clearMapElement();
							adapter.recoveryData();
							chooseDialog.dismiss();
						}
					});
		}
		adapter.notifyDataSetChanged();
		chooseDialog.show();
	}
}
