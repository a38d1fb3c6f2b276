package com.torvilor.chartwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The signal graph: a line a chosen network through its readings, one a scan from left to right
 * (the newest readings of all lines at the same place), its name at its newest heard reading.
 */
public class WiFiAnalyticsFoldLineView extends View {
	private List<WiFiAnalyticsFoldLineHelp> lines = new ArrayList<WiFiAnalyticsFoldLineHelp>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WiFiAnalyticsFoldLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLines(List<WiFiAnalyticsFoldLineHelp> chosen) {
		lines = chosen;
		invalidate();
	}

	public List<WiFiAnalyticsFoldLineHelp> getLines() {
		return lines;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float dp = getResources().getDisplayMetrics().density;
		float left = 44 * dp, top = 24 * dp, right = getWidth() - 16 * dp, bottom = getHeight() - 28 * dp;
		WiFiAnalyticsHistogramView.drawLevelAxis(canvas, paint, dp, left, top, right, bottom);
		int slots = WiFiAnalyticsFoldLineHelp.MAX_LEVELS;
		float step = (right - left) / (slots - 1);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int slot = 0; slot < slots; slot++) {
			float x = left + slot * step;
			canvas.drawLine(x, bottom, x, bottom + 4 * dp, paint);
			if (slot == 0 || (slot + 1) % 5 == 0)
				canvas.drawText(String.valueOf(slot + 1), x, bottom + 18 * dp, paint);
		}
		int newest = 0;
		for (WiFiAnalyticsFoldLineHelp line : lines)
			newest = Math.max(newest, line.levels.size());
		for (int i = 0; i < lines.size(); i++) {
			WiFiAnalyticsFoldLineHelp line = lines.get(i);
			int first = newest - line.levels.size();
			paint.setColor(WiFiAnalyticsHistogramView.COLORS[i % WiFiAnalyticsHistogramView.COLORS.length]);
			paint.setStrokeWidth(2 * dp);
			float x = 0, y = 0;
			boolean heard = false, before = false;
			for (int j = 0; j < line.levels.size(); j++) {
				// A scan that did not hear the network (MIN_LEVEL) leaves a gap in its line.
				if (line.levels.get(j) <= WiFiAnalyticsHistogramView.MIN_LEVEL) {
					before = false;
					continue;
				}
				float x1 = left + (first + j) * step;
				float y1 = WiFiAnalyticsHistogramView.levelY(line.levels.get(j), top, bottom);
				if (before)
					canvas.drawLine(x, y, x1, y1, paint);
				canvas.drawCircle(x1, y1, 3 * dp, paint);
				x = x1;
				y = y1;
				heard = before = true;
			}
			if (heard) {
				paint.setTextAlign(x > (left + right) / 2 ? Paint.Align.RIGHT : Paint.Align.LEFT);
				canvas.drawText(line.SSID, x, y - 8 * dp, paint);
			}
		}
	}
}
