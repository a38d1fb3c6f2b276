package com.torvilor.WiFiAnalytics;

import android.app.Dialog;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.torvilor.chartwidget.WiFiAnalyticsFoldLineHelp;
import com.torvilor.chartwidget.WiFiAnalyticsFoldLineView;
import com.torvilor.chartwidget.WiFiAnalyticsHistogramView;

import java.util.ArrayList;
import java.util.List;

public class WiFiAnalyticsGenieSignalGraph extends WiFiAnalyticsWifiTabActivity {

	private WiFiAnalyticsFoldLineView signalGraphView = null;
	/** Every network heard since the tab opened, one a BSSID, in the order first heard. */
	private List<WiFiAnalyticsFoldLineHelp> foldLines = new ArrayList<WiFiAnalyticsFoldLineHelp>();
	private WiFiAnalyticsMyMultipleChoiceAdapter adapter = null;
	private Dialog chooseDialog = null;
	/** False until the connected network is chosen or the user chooses with OK. */
	private boolean hasChosen = false;

	public WiFiAnalyticsGenieSignalGraph() {
		super(R.string.wifi_analytics_signal_graph, false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_analytics_wifisignalgraph);
		signalGraphView = (WiFiAnalyticsFoldLineView) findViewById(R.id.wifisignalgraph);
		adapter = new WiFiAnalyticsMyMultipleChoiceAdapter(this, foldLines,
				R.layout.wifi_analytics_wifisignalgraph_check_choice);
		findViewById(R.id.wifi_sg_gp_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showChooseDialog();
			}
		});
		// The scan at hand when the tab opens is the first reading.
		refresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		signalGraphView.invalidate();
	}

	/**
	 * Adds the latest scan's signal to each network's line; a network it did not hear gets
	 * MIN_LEVEL (a gap in its line), so all lines keep one reading a scan.
	 */
	@Override
	protected void refresh() {
		List<ScanResult> list = wifi.getScanResults();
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
			String bssid = wifi.getConnectionInfo().getBSSID();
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
