/*
 * Keeps a Price's unit price in step with an EditText. onTextChanged parses the current text into
 * a number, and afterTextChanged writes that number into the Price and puts the Price into the
 * shared map under its price name.
 */
package com.hd.ec.app.common;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.hd.ec.app.data.Price;

import java.util.HashMap;

public class MyTextWatcher implements TextWatcher {
	Price price;
	Context mContext;
	EditText et_price;
	HashMap<String, Price> hm_prices;
	double beforeTextChanged = 0d, onTextChanged = 0d;

	public MyTextWatcher(Context mContext, String key, Price price, EditText et_price,
			HashMap<String, Price> hm_prices) {
		this.price = price;
		this.et_price = et_price;
		this.mContext = mContext;
		this.hm_prices = hm_prices;
		this.beforeTextChanged = price.getUnitPrice();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String tmp_befString = s.toString().trim();
		// Empty text, and text that is not yet a number (a lone dot), counts as 0.
		try {
			onTextChanged = tmp_befString.length() > 0 ? Double.parseDouble(tmp_befString) : 0d;
		} catch (NumberFormatException e) {
			onTextChanged = 0d;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable edt) {
		// Uses the value parsed in onTextChanged, which Android calls before afterTextChanged for
		// the same edit.
		price.setUnitPrice(onTextChanged);
		// Put replaces any entry with the same price name, so the map holds one Price per name.
		hm_prices.put(price.getPriceName(), price);
	}

}
