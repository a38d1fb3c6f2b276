package com.torvilor.WiFiAnalytics;

import android.app.Dialog;
import android.content.Context;

public class WiFiAnalyticsDialogFactory {

	/**
	 * A dialog without a title that shows the given layout.
	 */
	public static Dialog globalDialog(Context context, int layoutId) {
		Dialog dialog = new Dialog(context, R.style.wifi_analytics_dialog);
		dialog.setContentView(layoutId);
		return dialog;
	}
}
