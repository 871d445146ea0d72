/*
 * Turns a list of Order objects into swipeable list rows. Each row is a HorizontalScrollView that
 * rests at offset mRightViewWidth, and offset 0 exposes its action buttons. getView inflates or
 * reuses a row through ViewHolder, snaps it back to rest, fills its text and picture, and wires
 * the buttons so most actions post a numbered Message, carrying the order, to the Handler given at
 * construction. The touch listener and the remove and addItem methods also post bare codes to that
 * Handler. Two maps, exposed by getters, link order ids and service dates to each row's clock
 * TextView.
 */
package com.hd.ec.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hd.ec.app.R;
import com.hd.ec.app.common.Const;
import com.hd.ec.app.data.Order;
import com.hd.ec.app.ui.DetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.widget.img.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AdapterStaggered extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private Activity activity;
	private ImageLoader mImageLoader;
	private List<Order> models;
	private int screenWidth;
	private int mRightViewWidth;
	private Handler mHandler;
	/**
	 * Shared by every row, not kept per row: a release at or past the rest offset sets it false
	 * and a snap back from past the midpoint sets it true, so it gates the 1002 message across the
	 * whole list.
	 */
	private boolean isMove = true;
	/**
	 * Keyed by the clock view, and later binds skip existing keys, so a recycled view keeps the
	 * service date of the first order bound to it.
	 */
	private HashMap<TextView,String> map_times=new HashMap<TextView, String>();
	/**
	 * Maps order id to clock view and is filled only when a row is newly inflated; the first view
	 * stored for an id is kept.
	 */
	private HashMap<String,TextView> map_tvs=new HashMap<String, TextView>();

	/**
	 * The list is stored as given, so clear, remove and the add methods change the caller's list
	 * object too.
	 */
	public AdapterStaggered(Activity activity, Handler handler,List<Order> models, int screenWidth , int mRightViewWidth) {
		this.activity = activity;
		this.models = models;
		this.screenWidth = screenWidth;
		this.mRightViewWidth = mRightViewWidth;
		mHandler=handler;
		layoutInflater = LayoutInflater.from(activity);
		mImageLoader=Utils.initImageLoader(activity, mImageLoader, "test");
	}

	@Override
	@SuppressLint({ "NewApi", "InflateParams" })
	public View getView(int position, View convertView, ViewGroup parent) {
		 final Order order = models.get(position);
		 ViewHolder holder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.listview_item_undo,null);
			holder = new ViewHolder();
			holder.hSView = (HorizontalScrollView) convertView.findViewById(R.id.listview_item_undo_hsv);
			holder.layout_left = convertView.findViewById(R.id.listview_item_undo_layout_left);
			holder.layout_left_item=(LinearLayout) convertView.findViewById(R.id.listview_item_undo_left);
			holder.layout_right_item=(LinearLayout) convertView.findViewById(R.id.listview_item_undo_mobile_call);
			holder.button_cancle=(TextView) convertView.findViewById(R.id.listview_item_undo_button_cancle);
			holder.button_revoke=(TextView) convertView.findViewById(R.id.listview_item_undo_button_revoke);
			holder.button_confirm=(TextView) convertView.findViewById(R.id.listview_item_undo_button_confirm);
			holder.button_process=(TextView) convertView.findViewById(R.id.listview_item_undo_button_process);
			holder.button_process_txt=(TextView) convertView.findViewById(R.id.listview_item_undo_button_process_txt);
			holder.button_item_scroll=(Button) convertView.findViewById(R.id.button_item_scroll);
			holder.button_item_called=(TextView) convertView.findViewById(R.id.listview_item_undo_called);
			holder.button_item_clock = (TextView) convertView.findViewById(R.id.listview_item_undo_clock);
			holder.layout_right = convertView.findViewById(R.id.listview_item_undo_layout_right);
			// The content part is made one screen wide so that, at the rest offset, it fills the
			// visible row.
			holder.layout_right.getLayoutParams().width = screenWidth;
			holder.iv_user_pic = (ImageView) convertView.findViewById(R.id.listview_item_undo_user_pic);
			holder.title = (TextView) convertView.findViewById(R.id.listview_item_undo_title);
			holder.mobile = (TextView) convertView.findViewById(R.id.listview_item_undo_mobile);
			holder.addr = (TextView) convertView.findViewById(R.id.listview_item_undo_addr);
			holder.num = (TextView) convertView.findViewById(R.id.listview_item_undo_msg_num);
			holder.name = (TextView) convertView.findViewById(R.id.listview_item_undo_name);
			holder.gender = (TextView) convertView.findViewById(R.id.listview_item_undo_gender);
			holder.time = (TextView) convertView.findViewById(R.id.listview_item_undo_time);
			holder.layout_left_item.getLayoutParams().width=mRightViewWidth+5;
			holder.button_item_clock.setVisibility(View.VISIBLE);
			holder.num.setVisibility(View.VISIBLE);
			if (!map_tvs.containsKey(order.getOrderId())) {
				map_tvs.put(order.getOrderId(), holder.button_item_clock);
			}
			convertView.setTag(holder);
			holder.hSView.setOnTouchListener(new OnTouchListener() {
				@SuppressLint("ClickableViewAccessibility")
				public boolean onTouch(View v, MotionEvent event) {
					// Only the finger lift is handled. Returning true consumes it so the scroll
					// view does not settle on its own, while every other action returns false and
					// scrolls normally.
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						ViewHolder holder = (ViewHolder) v.getTag();
						int scrollX = holder.hSView.getScrollX();
						// Example with mRightViewWidth 200: a release at 200 or more while isMove
						// is true snaps to 200 and posts 1002. A release at 150 is past the
						// midpoint 100 and snaps back to 200. A release at 80 scrolls to 0,
						// exposing the buttons, and posts 1002.
						if (scrollX >= mRightViewWidth && isMove ) {
							isMove = false;
							holder.hSView.smoothScrollTo(mRightViewWidth, 0);
							mHandler.sendEmptyMessage(1002);
							break;
						}else {
							if (scrollX > mRightViewWidth / 2) {
								isMove = true;
								holder.hSView.smoothScrollTo(mRightViewWidth, 0);
							}else{
								mHandler.sendEmptyMessage(1002);
								holder.hSView.smoothScrollTo(0, 0);
							}
						}
						return true;
					}
					return false;
				}
			});
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every bind resets the row to the rest offset, so a reused view never shows the previous
		// order's open buttons.
		holder.hSView.scrollTo(mRightViewWidth, 0);
		// Catch-type orders get the first label and the order-catching background, and other
		// orders the second label and the dial background; the process and call buttons below
		// branch on the same test.
		if(order.isCatchOrder(order.getOrderStatusId())){
			holder.button_process_txt.setText("抢单");
			holder.button_item_called.setBackgroundResource(R.drawable.button_c_order);
		}else{
			holder.button_process_txt.setText("处理");
			holder.button_item_called.setBackgroundResource(R.drawable.button_dail);
		}
		holder.time.setText(com.widget.utils.Utils.toTimeMMddHHmm(order.getServiceDate()));
		holder.mobile.setText(com.widget.utils.Utils.toHiddenMobile(order.getUserMobile()));
		if(order.isShowNum(order.getOrderNum())){
			holder.num.setVisibility(View.VISIBLE);
			holder.num.setText(order.getOrderNum());
		}else{
			holder.num.setVisibility(View.GONE);
		}
		
		if (!map_times.containsKey(holder.button_item_clock)) {
			map_times.put(holder.button_item_clock, order.getServiceDate());
		}
		holder.title.setText(order.getOrderName());
		holder.addr.setText(order.getUserAddr());
		holder.name.setText(order.getUserName());
		// A null or empty photo URL falls back to a local drawable picked through getUserGender,
		// and a photo still loading into this recycled view is dropped.
		if(order.getUserPhoto()!=null && !"".equals(order.getUserPhoto())){
			mImageLoader.displayImage(order.getUserPhoto(), holder.iv_user_pic);
		}else{
			mImageLoader.cancelDisplayTask(holder.iv_user_pic);
			holder.iv_user_pic.setImageBitmap(BitmapFactory.decodeResource(activity.getApplicationContext().getResources(), order.getUserGender(order.getUserGender())));
		}
		// Final copy so the click listeners can close this row; the listeners are reattached on
		// every bind so they capture the current order, not the one the view was created for.
		final ViewHolder itemHolder = holder;
		holder.button_cancle.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				itemHolder.hSView.smoothScrollTo(mRightViewWidth, 0);
			}
		});
		
		holder.button_revoke.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				itemHolder.hSView.smoothScrollTo(mRightViewWidth, 0);
				Message msg=new Message();
				msg.what=1004;
				msg.obj=order;
				mHandler.sendMessage(msg);
			}
		});
		
		holder.button_process.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				itemHolder.hSView.smoothScrollTo(mRightViewWidth, 0);
				Message msg=new Message();
				// Posts 1016 for a catch order and 1005 otherwise; both carry the order in obj.
				if(order.isCatchOrder(order.getOrderStatusId())){
					msg.what=1016;
				}else{
					msg.what=1005;
				}
				msg.obj=order;
				mHandler.sendMessage(msg);
			}
		});
		
		holder.button_confirm.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// An order already in the confirm status only shows a toast: the row stays open
				// and no message is sent.
				if(Const.ORDER_STATUS_CONFIRM.equals(order.getOrderStatusId())){
					Toast.makeText(activity, "该订单已上门操作...", Toast.LENGTH_LONG).show();
				}else{
					itemHolder.hSView.smoothScrollTo(mRightViewWidth, 0);
					Message msg=new Message();
					msg.what=1006;
					msg.obj=order;
					mHandler.sendMessage(msg);
				}
			}
		});
		
		holder.button_item_scroll.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				itemHolder.hSView.smoothScrollTo(mRightViewWidth, 0);
			}
		});
		
		holder.button_item_called.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// For a catch order this button posts 1016, like the process button, instead of
				// dialing.
				if(order.isCatchOrder(order.getOrderStatusId())){
					itemHolder.hSView.smoothScrollTo(mRightViewWidth, 0);
					Message msg=new Message();
					msg.what=1016;
					msg.obj=order;
					mHandler.sendMessage(msg);
				}else{
					get_call(order.getUserMobile());
				}
			}
		});
		
		holder.iv_user_pic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startactivity(DetailActivity.class, order);
				activity.overridePendingTransition(R.anim.right_in,R.anim.left_out);
			}
		});
		
		holder.layout_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startactivity(DetailActivity.class, order);
				activity.overridePendingTransition(R.anim.right_in,R.anim.left_out);
			}
		});
		notifyDataSetChanged();
		return convertView;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return models != null ? models.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return models == null ? null : models.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when rows are removed.
		return position;
	}

	/**
	 * Appends without notifying, so the caller must call notifyDataSetChanged before the new rows
	 * show.
	 */
	public void addItemLast(List<Order> datas) {
		models.addAll(datas);
	}
	
	public HashMap<TextView, String> getMaptimes() {
		return map_times;
	}

	public HashMap<String, TextView> getMaptvs() {
		return map_tvs;
	}

	class ViewHolder {
		TextView num;
		TextView button_item_called;
		TextView button_item_clock;
		TextView addr;
		TextView name;
		TextView mobile;
		TextView title;
		TextView gender;
		TextView time;
		TextView button_cancle;
		TextView button_revoke;
		TextView button_confirm;
		TextView button_process;
		TextView button_process_txt;
		Button detail;
		Button button_item_scroll;
		ImageView iv_user_pic;
		HorizontalScrollView hSView;
		View layout_left;
		View layout_right;
		LinearLayout layout_left_item;
		LinearLayout layout_right_item;
	}

	/**
	 * Removes by index, and List.remove throws when the index is out of range. It then refreshes
	 * and posts 1000 to the Handler.
	 */
	public void remove(int position) {
		models.remove(position);
		this.notifyDataSetChanged();
		mHandler.sendEmptyMessage(1000);
	}
	
	/**
	 * Removes the first order whose id equals the given order's id. The loop breaks right after
	 * List.remove, so the iterator is never advanced over the changed list. With no match nothing
	 * is removed, yet the refresh and the 1000 message still happen.
	 */
	public void remove(Order order) {
		String strid=order.getOrderId();
		Order item;
		for (Iterator<Order> iterator = models.iterator(); iterator.hasNext();) {
			item = iterator.next();
			if(strid.equals(item.getOrderId())){
				models.remove(item);
				break;
			}
		}
		this.notifyDataSetChanged();
		mHandler.sendEmptyMessage(1000);
	}

	/**
	 * Empties the list without notifying the view or posting any message.
	 */
	public void clear() {
		if (models != null) {
			models.clear();
		}
	}

	/**
	 * Replaces the contents, notifies the view and posts 1000; the null check after clear covers a
	 * list that was never given.
	 */
	public void addItem(List<Order> datas) {
		clear();
		if (models == null) {
			models = new ArrayList<Order>();
		}
		models.addAll(datas);
		notifyDataSetChanged();
		mHandler.sendEmptyMessage(1000);
	}

	/**
	 * Sends the order as the extra named order and opens the screen with request code 10, so the
	 * activity's result callback can tell it apart.
	 */
	private void startactivity(Class<?> cls, Order obj) {
		Intent mIntent = new Intent();
		mIntent.setClass(activity, cls);
		mIntent.putExtra("order",obj);
		activity.startActivityForResult(mIntent, 10);
	}
	
	public void get_call(String tel){
		// ACTION_CALL places the call directly, without a dialer screen, and needs the CALL_PHONE
		// permission; the number goes into the tel: URI as given.
		Intent intent = new Intent(Intent.ACTION_CALL , Uri.parse("tel:"+tel));  
		activity.startActivity(intent);
	}
}
