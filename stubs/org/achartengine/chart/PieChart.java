// Stand-in for achartengine (small replacement): a pie chart. draw() fills the background if asked,
// draws the title, then one slice per value (angle proportional to its share of the total, starting
// at 3 o'clock, clockwise) in the colour of renderer i (cycling), a highlighted slice pulled out,
// and the category names outside the pie when labels are on.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class PieChart {
	private CategorySeries dataset;
	private DefaultRenderer renderer;

	public PieChart(CategorySeries dataset, DefaultRenderer renderer) {
		this.dataset = dataset;
		this.renderer = renderer;
	}

	/**
	 * This stub never draws a legend, which achartengine's PieChart draws when the renderer has
	 * its legend shown.
	 */
	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		if (renderer.isApplyBackgroundColor()) {
			paint.setColor(renderer.getBackgroundColor());
			canvas.drawRect(x, y, x + width, y + height, paint);
		}
		int[] m = renderer.getMargins();
		float left = x + m[1], top = y + m[0], right = x + width - m[3], bottom = y + height - m[2];
		String title = renderer.getChartTitle();
		if (title != null && title.length() > 0) {
			paint.setColor(renderer.getLabelsColor());
			paint.setTextSize(renderer.getChartTitleTextSize());
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(title, (left + right) / 2, top + renderer.getChartTitleTextSize(), paint);
			top += renderer.getChartTitleTextSize() * 1.5f;
		}
		double total = 0;
		for (int i = 0; i < dataset.getItemCount(); i++)
			total += dataset.getValue(i);
		if (total <= 0 || renderer.getSeriesRendererCount() == 0)
			return;
		float cx = (left + right) / 2, cy = (top + bottom) / 2;
		float radius = Math.min(right - left, bottom - top) * (renderer.isShowLabels() ? 0.35f : 0.5f);
		float start = 0;
		for (int i = 0; i < dataset.getItemCount(); i++) {
			float sweep = (float) (dataset.getValue(i) / total * 360);
			double mid = Math.toRadians(start + sweep / 2);
			SimpleSeriesRenderer r = renderer.getSeriesRendererAt(i % renderer.getSeriesRendererCount());
			float dx = 0, dy = 0;
			if (r.isHighlighted()) {
				dx = (float) (Math.cos(mid) * radius * 0.1);
				dy = (float) (Math.sin(mid) * radius * 0.1);
			}
			paint.setColor(r.getColor());
			canvas.drawArc(new RectF(cx - radius + dx, cy - radius + dy, cx + radius + dx, cy + radius + dy),
					start, sweep, true, paint);
			if (renderer.isShowLabels()) {
				float lx = (float) (cx + Math.cos(mid) * radius * 1.15), ly = (float) (cy + Math.sin(mid) * radius * 1.15);
				paint.setColor(renderer.getLabelsColor());
				paint.setTextSize(renderer.getLabelsTextSize());
				paint.setTextAlign(lx >= cx ? Paint.Align.LEFT : Paint.Align.RIGHT);
				canvas.drawText(dataset.getCategory(i), lx, ly + renderer.getLabelsTextSize() / 3, paint);
			}
			start += sweep;
		}
	}
}
