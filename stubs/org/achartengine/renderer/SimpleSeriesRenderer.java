// Stand-in for achartengine (small replacement): how one slice is drawn. The pie uses the colour
// and the highlight (slice pulled out); gradients and value text are accepted and ignored.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

public class SimpleSeriesRenderer {
	private int color = Color.BLUE;
	private boolean highlighted = false;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	/**
	 * achartengine stores these for isGradientEnabled and the gradient getters; here nothing is
	 * kept.
	 */
	public void setGradientEnabled(boolean enabled) {
	}

	public void setGradientStart(double value, int color) {
	}

	public void setGradientStop(double value, int color) {
	}

	public void setChartValuesTextAlign(Paint.Align align) {
	}
}
