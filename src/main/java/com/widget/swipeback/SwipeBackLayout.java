/*
 * A FrameLayout subclass that offers the constructors for code and for XML inflation and adds no
 * behaviour of its own.
 */
package com.widget.swipeback;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 右滑返回的容器布局(SwipeBackActivityBase 返回的类型)
 */
public class SwipeBackLayout extends FrameLayout {

	public SwipeBackLayout(Context context) {
		super(context);
	}

	public SwipeBackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
