/*
 * Turns three NumberPickers found in a given view into a year/month/day picker. initDateTimePicker
 * sets the ranges and the values and hooks year and month changes to updateDays, which keeps the
 * day's upper bound equal to that month's length. getTime reads the selection back as text.
 */
package com.widget.time;

import android.view.View;
import android.widget.NumberPicker;

import com.hd.ec.app.R;

import java.util.Calendar;

/**
 * 年月日选择(布局 timepicker 中的三个 NumberPicker: year、month、day)
 */
public class WheelMain {

	private static final int START_YEAR = 1990, END_YEAR = 2100;

	public int screenheight;
	private NumberPicker wv_year, wv_month, wv_day;

	public WheelMain(View view) {
		wv_year = (NumberPicker) view.findViewById(R.id.year);
		wv_month = (NumberPicker) view.findViewById(R.id.month);
		wv_day = (NumberPicker) view.findViewById(R.id.day);
	}

	/**
	 * @param month 从0开始, 同 Calendar.MONTH
	 */
	public void initDateTimePicker(int year, int month, int day) {
		wv_year.setMinValue(START_YEAR);
		wv_year.setMaxValue(END_YEAR);
		wv_year.setValue(year);
		wv_month.setMinValue(1);
		wv_month.setMaxValue(12);
		wv_month.setValue(month + 1);
		wv_day.setMinValue(1);
		// The day's maximum must be set before setValue(day), otherwise the day would be checked
		// against the picker's old upper bound rather than the chosen month's length.
		updateDays();
		wv_day.setValue(day);
		// 年、月变化时按当月天数调整日的范围
		NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDays();
			}
		};
		// Only year and month are listened to, since changing the day never changes the month's
		// length.
		wv_year.setOnValueChangedListener(listener);
		wv_month.setOnValueChangedListener(listener);
	}

	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		// clear() drops the current time fields, so the calendar holds only the chosen year, month
		// and day 1.
		calendar.clear();
		// The month wheel counts from 1 and Calendar counts from 0, hence the -1; for example year
		// 2016 and wheel month 2 select February, so the maximum becomes 29.
		calendar.set(wv_year.getValue(), wv_month.getValue() - 1, 1);
		wv_day.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	/**
	 * 选中的日期 "年-月-日", 月、日不补0, 如 2014-5-6
	 */
	public String getTime() {
		return wv_year.getValue() + "-" + wv_month.getValue() + "-" + wv_day.getValue();
	}
}
