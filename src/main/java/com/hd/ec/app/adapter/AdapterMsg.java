/*
 * Shows Sysnews messages as list rows that switch between a browse mode and a delete mode, chosen
 * by the flags given at construction. In delete mode each row shows a check view whose taps toggle
 * the message in check_models and send code 1004 to the handler. In browse mode, tapping a row
 * opens MsgDetailActivity with the message and its position. remove(int) deletes by position and
 * sends code 1000 to the handler.
 */
package com.hd.ec.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hd.ec.app.R;
import com.hd.ec.app.data.Sysnews;
import com.hd.ec.app.ui.MsgDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class AdapterMsg extends BaseAdapter {
	private Activity activity;
	private List<Sysnews> models;
	/**
	 * Collects messages toggled by taps on the check view; membership flips on each tap, so a
	 * second tap removes a message again.
	 */
	private List<Sysnews> check_models =new ArrayList<Sysnews>();
	private LayoutInflater layoutInflater;
	private Handler mHandler;
	boolean isDelMsg = false;
	boolean isCheckAll = false;
	boolean isRemove = false;

	public AdapterMsg(Activity activity, Handler mHandler,
			List<Sysnews> models, boolean isDelMsg, boolean isCheckAll,boolean isRemove) {
		this.activity = activity;
		this.models = models;
		this.mHandler = mHandler;
		this.isDelMsg = isDelMsg;
		this.isCheckAll = isCheckAll;
		this.isRemove = isRemove;
		layoutInflater = LayoutInflater.from(activity);
	}

	/**
	 * Uses equals-based lookup, so only the first equal message is removed; neither the handler
	 * nor the list view is notified.
	 */
	public void removeItem(Sysnews data) {
		if (models != null && models.contains(data))
			models.remove(data);
	}

	/**
	 * Skips -1 and positions past the end, yet still sends code 1000 to the handler, so the
	 * receiver is told even when nothing was removed.
	 */
	public void remove(int position) {
		if ((position != -1) && (position < getCount())) {
			models.remove(position);
		}
		mHandler.sendEmptyMessage(1000);
	}

	@Override
	public int getCount() {
		return models != null ? models.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return models == null ? null : models.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final Sysnews data = models.get(position);
		final int iposition = position;
		// Inflates a new row on every call and ignores the recycled view, so no ViewHolder is used
		// and the listeners always bind to this position's message.
		View convertView = layoutInflater.inflate(R.layout.listview_item_msg,
				null);
		RelativeLayout relayout = (RelativeLayout) convertView
				.findViewById(R.id.listview_item_msg_relayout);
		TextView msg_item_title = (TextView) convertView
				.findViewById(R.id.listview_item_msg_title);
		TextView msg_item_msg = (TextView) convertView
				.findViewById(R.id.listview_item_msg_msg);
		TextView msg_item_msg_detail = (TextView) convertView
				.findViewById(R.id.listview_item_msg_msg_detail);
		final TextView msg_item_msg_check = (TextView) convertView
				.findViewById(R.id.listview_item_msg_msg_check);
		TextView msg_item_msg_time = (TextView) convertView
				.findViewById(R.id.listview_item_msg_msg_time);
		msg_item_title.setText(data.getTitle());
		msg_item_msg.setText(data.getContents());
		msg_item_msg_time.setText(data.getDateCreate());
		if (isDelMsg) {
			msg_item_msg_check.setVisibility(View.VISIBLE);
			msg_item_msg_detail.setVisibility(View.GONE);
			// isCheckAll draws every row as checked; otherwise rows start unchecked, even those
			// already in check_models.
			if (isCheckAll) {
				msg_item_msg_check
						.setBackgroundResource(R.drawable.ic_ck_checked);
			} else {
				msg_item_msg_check
						.setBackgroundResource(R.drawable.ic_ck_check);
			}
		} else {
			msg_item_msg_check.setVisibility(View.GONE);
			msg_item_msg_detail.setVisibility(View.VISIBLE);
			msg_item_msg_check.setBackgroundResource(R.drawable.ic_ck_check);
		}
		msg_item_msg_check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!check_models.contains(data)) {
					check_models.add(data);
					msg_item_msg_check
						.setBackgroundResource(R.drawable.ic_ck_checked);
				} else {
					check_models.remove(data);
					msg_item_msg_check
							.setBackgroundResource(R.drawable.ic_ck_check);
				}
				mHandler.sendEmptyMessage(1004);
			}
		});
		relayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Row taps do nothing in delete mode, leaving the check view as the only tap
				// action there.
				if (!isDelMsg) {
					Intent mIntent = new Intent();
					mIntent.setClass(activity, MsgDetailActivity.class);
					mIntent.putExtra("data", data);
					mIntent.putExtra("position", iposition);
					activity.startActivity(mIntent);
					activity.overridePendingTransition(R.anim.right_in,
							R.anim.left_out);
				}
			}
		});
		return convertView;
	}

}
