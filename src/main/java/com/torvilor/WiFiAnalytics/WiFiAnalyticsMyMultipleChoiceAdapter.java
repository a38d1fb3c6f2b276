/*
 * Backs a list of check boxes, one per WiFiAnalyticsFoldLineHelp, each labelled with its SSID and
 * BSSID. Selection lives in two layers: listStr is the committed selection, map holds pending
 * per-item clicks, and getSelectState folds map into listStr. clearList and setSelectAll stash
 * listStr and map in listStrTemp and mapTemp, so recoveryData and recoveryMapData can undo them.
 */
package com.torvilor.WiFiAnalytics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.torvilor.chartwidget.WiFiAnalyticsFoldLineHelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class WiFiAnalyticsMyMultipleChoiceAdapter extends BaseAdapter {

	private Context context;
	private List<WiFiAnalyticsFoldLineHelp> listAdapter;
	private int layout;
	/**
	 * Committed selection; a row is drawn checked when its item is in here, unless map says
	 * otherwise.
	 */
	List<WiFiAnalyticsFoldLineHelp> listStr = new ArrayList<WiFiAnalyticsFoldLineHelp>();
	List<WiFiAnalyticsFoldLineHelp> listStrTemp = new ArrayList<WiFiAnalyticsFoldLineHelp>();
	/**
	 * Pending choices keyed by item, which take precedence over listStr until getSelectState
	 * merges them.
	 */
	Map<WiFiAnalyticsFoldLineHelp, Boolean> map = new HashMap<WiFiAnalyticsFoldLineHelp, Boolean>();
	Map<WiFiAnalyticsFoldLineHelp, Boolean> mapTemp = new HashMap<WiFiAnalyticsFoldLineHelp, Boolean>();

	public WiFiAnalyticsMyMultipleChoiceAdapter(Context context,
			List<WiFiAnalyticsFoldLineHelp> list, int layout) {
		this.context = context;
		this.listAdapter = list;
		this.layout = layout;
	}

	@Override
	public int getCount() {
		return listAdapter.size();
	}

	@Override
	public Object getItem(int position) {
		return listAdapter.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater;
		CheckBox chB;
		if (convertView == null) {
			layoutInflater = LayoutInflater.from(context);
			convertView = layoutInflater.inflate(layout, null);
			chB = (CheckBox) convertView.findViewById(R.id.ssidlist);
			// The CheckBox is kept as the view's tag so recycled rows can skip findViewById.
			convertView.setTag(chB);
		} else {
			chB = (CheckBox) convertView.getTag();
		}
		String str = listAdapter.get(position).SSID + "("
				+ listAdapter.get(position).BSSID + ")";
		String strChb = "";
		if (str != null && !str.equals("")) {
			// Double quotes are stripped from the label. A label of 27 characters or more shows
			// only its first 27 characters plus "...", so a 30-character label appears as 27
			// characters and "...".
			strChb = str.replace("\"", "");
		}
		if (strChb.length() >= 27) {
			chB.setText(strChb.substring(0, 27) + "...");
		} else {
			chB.setText(strChb);
		}
		// Full, untruncated text shown once the item is clicked
		final String strChbTmp = strChb;
		if (listStr.contains(listAdapter.get(position))) {
			chB.setChecked(true);
		} else {
			chB.setChecked(false);

		}
		// A pending choice overrides the committed state set just above.
		if (map != null && map.containsKey(listAdapter.get(position))) {
			chB.setChecked(map.get(listAdapter.get(position)));
		}
		final int pos = position;
		chB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox chB = (CheckBox) v;
				// A click expands the row to five lines showing the full label and records the new
				// checked state as the item's pending choice.
				chB.setLines(5);
				chB.setText(strChbTmp);
				if (map.containsKey(listAdapter.get(pos))) {
					map.remove(listAdapter.get(pos));
				}
				map.put(listAdapter.get(pos), chB.isChecked());
			}
		});

		return convertView;
	}

	public void clearMapElement() {
		map.clear();
	}

	public List<WiFiAnalyticsFoldLineHelp> getSelectState() {
		if (map != null) {
			Set<Map.Entry<WiFiAnalyticsFoldLineHelp, Boolean>> set = map.entrySet();
			Iterator<Map.Entry<WiFiAnalyticsFoldLineHelp, Boolean>> it = set
					.iterator();
			// Only entries that differ from listStr change it. For example, listStr [A] with map
			// {A=false, B=true, C=false} gives [B]; C was already absent, so nothing happens for
			// it.
			while (it.hasNext()) {
				Map.Entry<WiFiAnalyticsFoldLineHelp, Boolean> entry = it.next();
				if (listStr.contains(entry.getKey())) {
					if (!entry.getValue()) {
						listStr.remove(entry.getKey());
					}
				} else {
					if (entry.getValue()) {
						listStr.add(entry.getKey());
					}
				}
			}
		}
		map.clear();
		// The choice is taken: clearList's copy is no longer one to restore.
		listStrTemp.clear();
		return listStr;
	}

	public void clearList() {
		// An empty selection is not stashed, so any earlier stash survives and recoveryData would
		// restore that older one.
		if (listStr != null && listStr.size() > 0) {
			listStrTemp.clear();
			listStrTemp.addAll(listStr);
			listStr.clear();
		}
	}

	public void setSelectAll() {
		if (map != null && map.size() > 0) {
			// Any pending choices are stashed before every item is marked pending-checked, so
			// recoveryMapData can undo select-all.
			mapTemp.clear();
			mapTemp.putAll(map);
			map.clear();
		}
		for (WiFiAnalyticsFoldLineHelp fold : listAdapter)
			map.put(fold, true);
	}

	public void setClearAll() {
		// Drops pending choices only; items in listStr still draw checked.
		if (map != null && map.size() > 0)
			map.clear();
	}

	public void recoveryMapData() {
		if (mapTemp != null && mapTemp.size() > 0) {
			map.clear();
			map.putAll(mapTemp);
			mapTemp.clear();
		}
	}

	public void recoveryData() {
		if (listStrTemp != null && listStrTemp.size() > 0) {
			listStr.clear();
			listStr.addAll(listStrTemp);
			listStrTemp.clear();
		}
	}

	public void setlistStr(List<WiFiAnalyticsFoldLineHelp> temlist) {
		// Copies temlist's items into listStr rather than keeping temlist itself.
		if (listStr != null && listStr.size() > 0) {
			listStr.clear();
		}
		if (listStr == null) {
			listStr = new ArrayList<WiFiAnalyticsFoldLineHelp>();
		}
		listStr.addAll(temlist);
	}

	public List<WiFiAnalyticsFoldLineHelp> getAllElement() {
		return listAdapter;
	}

}
