package com.torvilor.db;

import android.content.Context;
import com.torvilor.bo.ExtenderJean;
import java.util.List;
import java.util.Map;

public class WiFiAnalyticsExtenderDatabaseHelper {
	public WiFiAnalyticsExtenderDatabaseHelper(Context context) {
	}

	public void addExtender(Map<String, List<ExtenderJean>> map) {
	}

	public Map<String, List<ExtenderJean>> getExtenderList() {
		return null;
	}
}
