/*
 * Reads the order from the intent and splits its single price into the price items plus a base
 * remainder. It then fills the detail views and handles three buttons. Price edits go through
 * OutSideDialog, whose listener recomputes the amount due as the dialog's sum plus basePrice and
 * stores it on the order. Completing the order puts that amount into a PayOrder for
 * MyOrderComplete and waits for its reply. hm_prices and basePrice are built once in onCreate,
 * before initView or any dialog uses them.
 */
package com.hd.ec.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hd.ec.app.R;
import com.hd.ec.app.data.Order;
import com.hd.ec.app.data.PayOrder;
import com.hd.ec.app.data.Price;
import com.hd.ec.app.dialog.OutSideDialog;
import com.hd.ec.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.widget.utils.PreferenceUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

/**
 * 订单详情: shows the order passed under the "order" extra, edits its prices, shows its remark and
 * completes it. Returns 12 once its prices were changed, and 1003 once it is completed.
 */
public class DetailActivity extends BaseActivity {
	private Activity activity;
	private Order order;
	private String serverid, versionCode;
	/**
	 * The order's single price minus the unit price of every item, fixed once in onCreate.
	 */
	private double basePrice;
	/**
	 * Keyed by price name. With duplicate names, the later item replaces the earlier one in the
	 * map, but both are still subtracted from the base.
	 */
	private HashMap<String, Price> hm_prices = new HashMap<String, Price>();
	private TextView detail_orderNo, detail_orderType, detail_orderStatus, detail_employerName, detail_addr,
			detail_timeService, detail_orderNum, detail_label, detail_payStatus, detail_payType, detail_priceTotal,
			detail_price_result;
	private Button detail_single_price_select, detail_remark, complete_button;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_detail);
		activity = this;
		order = (Order) getIntent().getSerializableExtra("order");
		// The server id is stored as a long and passed on as a string. versionCode is read from
		// the "versionName" preference.
		serverid = String.valueOf(PreferenceUtils.getLong(activity, "serverid"));
		versionCode = PreferenceUtils.getString(activity, "versionName");
		// The base price is the part of the order's price that no price item covers. The price
		// dialog totals every item in hm_prices, edited or not.
		BigDecimal base = new BigDecimal(order.getPriceSingle() == null || "".equals(order.getPriceSingle()) ? "0"
				: order.getPriceSingle());
		// With no price list, the base stays at the full price and the map stays empty.
		if (order.getPriceList() != null) {
			for (Price price : order.getPriceList()) {
				hm_prices.put(price.getPriceName(), price);
				// Double.toString keeps the decimal form, so 0.1 becomes exactly 0.1 instead of
				// the long binary expansion that new BigDecimal(0.1) would give.
				base = base.subtract(new BigDecimal(Double.toString(price.getUnitPrice())));
			}
		}
		basePrice = base.doubleValue();
		initView();
	}

	private void initView() {
		detail_orderNo = (TextView) findViewById(R.id.detail_orderNo);
		detail_orderType = (TextView) findViewById(R.id.detail_orderType);
		detail_orderStatus = (TextView) findViewById(R.id.detail_orderStatus);
		detail_employerName = (TextView) findViewById(R.id.account_name);
		detail_addr = (TextView) findViewById(R.id.detail_addr);
		detail_timeService = (TextView) findViewById(R.id.detail_timeService);
		detail_orderNum = (TextView) findViewById(R.id.detail_orderNum);
		detail_label = (TextView) findViewById(R.id.detail_label);
		detail_payStatus = (TextView) findViewById(R.id.detail_payStatus);
		detail_payType = (TextView) findViewById(R.id.detail_payType);
		detail_priceTotal = (TextView) findViewById(R.id.detail_priceTotal);
		detail_price_result = (TextView) findViewById(R.id.detail_price_result);
		detail_single_price_select = (Button) findViewById(R.id.detail_single_price_select);
		detail_remark = (Button) findViewById(R.id.detail_remark);
		complete_button = (Button) findViewById(R.id.complete_button);

		detail_orderNo.setText(order.getOrderCodeNo());
		detail_orderType.setText(order.getOrderType());
		detail_orderStatus.setText(order.getOrderStatus());
		detail_employerName.setText(order.getUserName());
		detail_addr.setText(order.getUserAddr());
		detail_timeService.setText(order.getServiceDate());
		detail_orderNum.setText(order.getOrderNum());
		detail_label.setText(order.getOrderName());
		detail_payStatus.setText(order.getPayStatus());
		detail_payType.setText(order.getPayWayId());
		detail_priceTotal.setText(order.getPriceTotal());
		detail_price_result.setText(amountDue());
		// Without price items there is nothing to edit.
		List<Price> prices = order.getPriceList();
		// The button is shown only when the list is non-null and has at least one entry.
		detail_single_price_select.setVisibility(prices != null && prices.size() > 0 ? View.VISIBLE : View.GONE);

		detail_single_price_select.setOnClickListener(onClickListener);
		detail_remark.setOnClickListener(onClickListener);
		complete_button.setOnClickListener(onClickListener);
	}

	/**
	 * The amount due: the one the backend stored for the order, else its total.
	 */
	private String amountDue() {
		String should = order.getPriceShould();
		// An empty or null stored amount falls back to the total. For example, "" shows
		// getPriceTotal().
		return should != null && should.length() > 0 ? should : order.getPriceTotal();
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == detail_single_price_select) {
				// The dialog receives the same hm_prices map and basePrice that onCreate built.
				OutSideDialog dialog = new OutSideDialog(activity, true, order.getPriceList(), hm_prices, serverid,
						versionCode, order, basePrice);
				dialog.setOnDialogChgListener(new OutSideDialog.OnDialogChgListener() {
					@Override
					public void onDoDialog(int statusId, double sum, String container, boolean isOrderEdited,
							List<Price> priceList) {
						// The new amount due is the sum plus the base, added as BigDecimals. For
						// example, a sum of 50.5 and a base of 49.5 give "100.0", because
						// String.valueOf(double) keeps one decimal.
						String should = String.valueOf(new BigDecimal(Double.toString(sum))
								.add(new BigDecimal(Double.toString(basePrice))).doubleValue());
						// Storing the value on the order makes amountDue(), and therefore a later
						// completion, use the edited amount.
						order.setPriceShould(should);
						detail_price_result.setText(should);
						// This does not finish the activity. 12 is returned only if nothing later
						// replaces it, and a completion's setResult(1003) does replace it.
						setResult(12);
					}
				});
			} else if (v == detail_remark) {
				// Started without waiting for a result; the remark is shown read-only, and nothing
				// comes back.
				Intent intent = new Intent(activity, RemarkDialog.class);
				intent.putExtra("remark", order.getRemark());
				startActivity(intent);
			} else if (v == complete_button) {
				PayOrder payOrder = new PayOrder();
				payOrder.setServerId(serverid);
				payOrder.setOrderId(order.getOrderId());
				// The amount is taken at click time, so any price edit made earlier is included.
				payOrder.setPricePaid(amountDue());
				payOrder.setNotes(order.getNotes());
				Bundle bundle = new Bundle();
				bundle.putSerializable("payOrder", payOrder);
				bundle.putString("payWayId", order.getPayWayId());
				bundle.putString("versionCode", versionCode);
				Intent intent = new Intent(activity, MyOrderComplete.class);
				intent.putExtras(bundle);
				// 990 is the request code for the completion screen.
				startActivityForResult(intent, 990);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result code of 990 with isComplete true ends this screen. Any other reply leaves
		// it open.
		if (resultCode == 990 && data.getBooleanExtra("isComplete", false)) {
			setResult(1003);
			finish();
		}
	}

	public void to_back(View v) {
		finish();
		// The transition is set right after finish so that closing uses the left-in/right-out
		// animation.
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	@Override
	public boolean onKeyDown(int kCode, KeyEvent kEvent) {
		// Back is routed through to_back so it uses the same animation, and returning true stops
		// the default handling.
		if (kCode == KeyEvent.KEYCODE_BACK) {
			to_back(null);
			return true;
		}
		return super.onKeyDown(kCode, kEvent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and resume are paired with the page end and pause calls in onPause.
		MobclickAgent.onPageStart("DetailActivity");
		MobclickAgent.onResume(activity);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DetailActivity");
		MobclickAgent.onPause(activity);
	}
}
