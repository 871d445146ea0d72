/*
 * Helpers that build the two parts of a pie chart and combine them. The slices come from parallel
 * title and value arrays, and the colors come from one renderer per color. The i-th renderer is
 * paired with the i-th slice, so colors and titles line up by index.
 */
package com.widget.chart;

import android.content.Context;

import org.achartengine.chart.PieChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

/**
 * 饼图：每种颜色一个扇区渲染器，每个标题一个扇区。
 */
public class BudgetPieChart {

	public static DefaultRenderer buildCategoryRenderer(int[] colors) {
		DefaultRenderer renderer = new DefaultRenderer();
		// Renderers are added in array order, so the first color paints the first slice.
		for (int color : colors) {
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setColor(color);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	public static CategorySeries buildCategoryDataset(String[] titles, double[] values) {
		CategorySeries series = new CategorySeries("");
		// The loop is bounded by values. titles must be at least as long, or the loop throws
		// ArrayIndexOutOfBoundsException; extra titles are ignored.
		for (int i = 0; i < values.length; i++) {
			series.add(titles[i], values[i]);
		}
		return series;
	}

	/**
	 * 返回饼图本身（由 GraphicalView 绘制），title 作为图表标题。
	 */
	public static PieChart getPieChart(Context context, CategorySeries dataset,
			DefaultRenderer renderer, String title) {
		// This changes the renderer that was passed in, so anything else sharing it gets this
		// title too.
		renderer.setChartTitle(title);
		return new PieChart(dataset, renderer);
	}
}
