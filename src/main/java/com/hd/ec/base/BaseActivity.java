/*
 * Abstract activity base that adds shared header-slot constants, a money formatter, and a helper
 * that inflates a layout resource before setting it as content.
 */
package com.hd.ec.base;

import android.os.Bundle;
import android.view.View;

import java.text.DecimalFormat;

public abstract class BaseActivity extends LibraryBaseActivity {
	
	public static final int LEFT_IMG = 2001;
	public static final int MIDDLE_TEXT = 3001;
	public static final int RIGHT_IMGA = 4001;
	public static final int RIGHT_IMGB = 4002;
	public static final int RIGHT_IMGC = 4003;
	/**
	 * Groups thousands and keeps two decimals, so 1234.5 formats as "1,234.50" and 0.5 as "0.50".
	 */
	public static DecimalFormat decimalFormat = new DecimalFormat("###,###,###,##0.00");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public void setContentViewChat(int layout){
		//子界面布局 
		View view = View.inflate(this,layout, null);
		setContentView(view);
	}
	
	
}
