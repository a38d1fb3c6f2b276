package com.torvilor.chartwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel graph: each network drawn as an arch over its 2.4 GHz channel (1 to 13, two
 * channels wide on each side), as high as its signal, with its name on top.
 */
public class WiFiAnalyticsHistogramView extends View {
	/** One colour a network in turn, told apart on the dark background. */
	public static final int[] COLORS = { 0xFF33B5E5, 0xFF99CC00, 0xFFFFBB33, 0xFFFF4444,
			0xFFAA66CC, 0xFF00DDBB, 0xFFFFFF66, 0xFFFF88CC, 0xFF7799FF, 0xFFCC9966 };
	/** The signal (dBm) at the bottom and the top of the charts. */
	public static final int MIN_LEVEL = -100;
	public static final int MAX_LEVEL = -20;

	public static class Network {
		public final String ssid;
		public final int channel;
		public final int level;

		Network(String ssid, int channel, int level) {
			this.ssid = ssid;
			this.channel = channel;
			this.level = level;
		}
	}

	private final List<Network> networks = new ArrayList<Network>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WiFiAnalyticsHistogramView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void clearNetworks() {
		networks.clear();
		invalidate();
	}

	public void addNetwork(String ssid, int channel, int level) {
		networks.add(new Network(ssid, channel, level));
		invalidate();
	}

	public List<Network> getNetworks() {
		return networks;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float dp = getResources().getDisplayMetrics().density;
		float left = 44 * dp, top = 24 * dp, right = getWidth() - 12 * dp, bottom = getHeight() - 28 * dp;
		drawLevelAxis(canvas, paint, dp, left, top, right, bottom);
		// Channels -1 to 15 across, so the arches of channels 1 and 13 fit.
		float step = (right - left) / 16;
		paint.setTextAlign(Paint.Align.CENTER);
		for (int channel = 1; channel <= 13; channel++) {
			float x = left + (channel + 1) * step;
			canvas.drawLine(x, bottom, x, bottom + 4 * dp, paint);
			canvas.drawText(String.valueOf(channel), x, bottom + 18 * dp, paint);
		}
		for (int i = 0; i < networks.size(); i++) {
			Network network = networks.get(i);
			float x = left + (network.channel + 1) * step;
			float y = levelY(network.level, top, bottom);
			Path path = new Path();
			path.moveTo(x - 2 * step, bottom);
			// The curve's middle lies halfway between the ends and this control point: at y.
			path.quadTo(x, 2 * y - bottom, x + 2 * step, bottom);
			paint.setColor(COLORS[i % COLORS.length]);
			paint.setStyle(Paint.Style.FILL);
			paint.setAlpha(50);
			canvas.drawPath(path, paint);
			paint.setAlpha(255);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2 * dp);
			canvas.drawPath(path, paint);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawText(network.ssid, x, y - 4 * dp, paint);
		}
	}

	static float levelY(int level, float top, float bottom) {
		level = Math.max(MIN_LEVEL, Math.min(MAX_LEVEL, level));
		return bottom - (bottom - top) * (level - MIN_LEVEL) / (MAX_LEVEL - MIN_LEVEL);
	}

	/** Grid lines and labels every 10 dBm from MIN_LEVEL to MAX_LEVEL, left of the chart. */
	static void drawLevelAxis(Canvas canvas, Paint paint, float dp, float left, float top,
			float right, float bottom) {
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(dp);
		paint.setTextSize(12 * dp);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.RIGHT);
		for (int level = MIN_LEVEL; level <= MAX_LEVEL; level += 10) {
			float y = levelY(level, top, bottom);
			canvas.drawLine(left, y, right, y, paint);
			canvas.drawText(String.valueOf(level), left - 4 * dp, y + 4 * dp, paint);
		}
		canvas.drawText("dBm", left - 4 * dp, top - 10 * dp, paint);
		canvas.drawLine(left, top, left, bottom, paint);
	}
}
