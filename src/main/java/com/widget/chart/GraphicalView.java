/*
 * Hosts a PieChart in a View, drawing the chart across the view's full width and height every time
 * Android calls onDraw.
 */
package com.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.chart.PieChart;

/**
 * 把饼图画满整个 View。
 */
public class GraphicalView extends View {
	private PieChart chart;
	private Paint paint = new Paint();

	public GraphicalView(Context context, PieChart chart) {
		super(context);
		this.chart = chart;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The size is read at draw time, so the pie follows the view's current size after every
		// layout.
		chart.draw(canvas, 0, 0, getWidth(), getHeight(), paint);
	}
}
