/*
 * Scales a view and all of its descendants in place by one factor: fixed sizes, margins, padding
 * and text size. It changes the values already set on each view, so every call compounds: scaling
 * by 0.5 twice leaves 0.25 of the original.
 */
package com.hd.ec.base;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 按比例重新计算界面尺寸
 */
public class RelayoutViewTool {

	/**
	 * 按 scale 缩放整个View树: 固定宽高、外边距、内边距、文字大小
	 */
	public static void relayoutViewWithScale(View view, float scale) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params != null) {
			// 只缩放固定值, MATCH_PARENT / WRAP_CONTENT 为负数保持不变
			if (params.width > 0) {
				// The cast truncates. For example, a width of 101 scaled by 0.5 gives 50.5, which
				// becomes 50.
				params.width = (int) (params.width * scale);
			}
			if (params.height > 0) {
				params.height = (int) (params.height * scale);
			}
			// Margins are scaled whatever their sign, so negative margins shrink or grow too.
			if (params instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) params;
				mp.leftMargin = (int) (mp.leftMargin * scale);
				mp.topMargin = (int) (mp.topMargin * scale);
				mp.rightMargin = (int) (mp.rightMargin * scale);
				mp.bottomMargin = (int) (mp.bottomMargin * scale);
			}
			// Setting the params again makes the view pick up the changed values on its next
			// layout.
			view.setLayoutParams(params);
		}
		// Padding is read from the view's current values, which is why repeated calls keep
		// scaling.
		view.setPadding((int) (view.getPaddingLeft() * scale),
				(int) (view.getPaddingTop() * scale),
				(int) (view.getPaddingRight() * scale),
				(int) (view.getPaddingBottom() * scale));
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			// getTextSize returns pixels, so the new size is set in pixels. For example, 30px
			// scaled by 1.5 gives 45px, and Buttons and EditTexts scale this way as well.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * scale);
		}
		// Depth-first: each parent is scaled before its children.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				relayoutViewWithScale(group.getChildAt(i), scale);
			}
		}
	}
}
