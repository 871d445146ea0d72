/*
 * A MapView that keeps only the two-argument constructor, which is the one layout inflation calls
 * with XML attributes.
 */
package com.hd.ec.app.baidu.map;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.mapapi.map.MapView;

/**
 * 显示订单和我的位置的地图，由 fragment_main / fragment_yuyue 布局创建。
 */
public class MyLocationMapView extends MapView {

	public MyLocationMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
