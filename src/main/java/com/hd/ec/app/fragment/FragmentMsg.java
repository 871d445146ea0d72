/*
 * Shows a list of system messages and lets the user delete some or all of them. Loading is
 * asynchronous: initData and onResume ask DataProvider, which was given mHandler, and the
 * handler's list branch stores the result in models and attaches the adapter. The delete button,
 * the select-all label and each row's check icon change check_models and the mode flags, then post
 * message 1004. The handler then recomputes isRemove, which the delete button reads on its next
 * click. The fragment, its inner adapter and the handler all share these fields.
 */
package com.hd.ec.app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hd.ec.app.R;
import com.hd.ec.app.common.MyProgressDialog;
import com.hd.ec.app.data.DataProvider;
import com.hd.ec.app.data.Sysnews;
import com.hd.ec.app.ui.MsgDetailActivity;
import com.hd.ec.base.RelayoutViewTool;
import com.umeng.analytics.MobclickAgent;
import com.widget.utils.HdHttpSecunityValiDateUtil;
import com.widget.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class FragmentMsg extends Fragment {

	private View view;
	private ListView listView;
	private LayoutInflater inflater;
	private AdapterMsg adapter;
	private ImageButton ib_del;
	private TextView tv_select;
	private MyProgressDialog progressDialog;

	/**
	 * Screen sizes come from preferences in initVar, with a fallback when they read as zero.
	 */
	private int screenWidth;
	private int screenHeight;
	private int eachWidth;

	private Activity activity;
	private String userName;
	private String token;
	private String serverid;

	/**
	 * Shared list the adapter shows, replaced whole by each load result and shrunk by deletions.
	 */
	private List<Sysnews> models;
	/**
	 * isDelMsg is delete mode, isCheckAll picks the select label, and isRemove is true when the
	 * last 1004 message found at least one checked item.
	 */
	boolean isDelMsg = false;
	boolean isCheckAll = false;
	boolean isRemove = false;
	private List<Sysnews> check_models = new ArrayList<Sysnews>();

	private DataProvider dataProvider = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initVar must run first, because initView's listeners and initData use the adapter,
		// handler, dialog and provider that it creates.
		view = inflater.inflate(R.layout.fragment_msg, null);
		RelayoutViewTool.relayoutViewWithScale(view, 1.0F);
		initVar();
		initView();
		initData();
		return view;
	}

	private void initVar() {
		activity = getActivity();
		// The stored long serverid is turned into a string for the list request.
		serverid = PreferenceUtils.getLong(activity, "serverid") + "";
		inflater = LayoutInflater.from(activity);
		models = new ArrayList<Sysnews>();
		adapter = new AdapterMsg();
		dataProvider = new DataProvider(activity, mHandler);

		progressDialog = new MyProgressDialog(activity);

		userName = PreferenceUtils.getString(activity, "username");
		// The token sent with each list request is derived from the stored user name.
		token = HdHttpSecunityValiDateUtil.encode(userName);

		screenWidth = PreferenceUtils.getInt(activity, "screenWidth");
		screenHeight = PreferenceUtils.getInt(activity, "screenHeight");
		eachWidth = PreferenceUtils.getInt(activity, "eachWidth");
		// A zero size falls back to the real display metrics, and eachWidth then defaults to a
		// fifth of the width, e.g. 1080 / 5 = 216.
		if (screenWidth == 0 || screenHeight == 0) {
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;
		}
		if (eachWidth == 0) {
			eachWidth = screenWidth / 5;
		}
	}

	private void initView() {

		listView = (ListView) view.findViewById(R.id.fragment_msg_listview);

		ib_del = (ImageButton) view.findViewById(R.id.fragment_msg_del);
		tv_select = (TextView) view.findViewById(R.id.fragment_msg_selectall);

		ib_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 删除
				if (isRemove) {
					for (Sysnews data : check_models) {
						adapter.removeItem(data);
					}
					check_models.clear();
					tv_select.setText("全选");
					isCheckAll = false;
					isDelMsg = false;
					tv_select.setVisibility(View.GONE);
				} else {
					if (isDelMsg) {
						tv_select.setText("全选");
						isDelMsg = false;
						tv_select.setVisibility(View.GONE);
					} else {
						isDelMsg = true;
						tv_select.setVisibility(View.VISIBLE);
					}
				}
				// The redraw shows or hides the check icons, and 1004 recomputes isRemove after
				// check_models may have been cleared. That message is handled after this click
				// returns.
				notifyData();
				mHandler.sendEmptyMessage(1004);
			}
		});

		tv_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles between checking every loaded item and clearing all checks, and swaps
				// the label to match.
				if (isCheckAll) {
					isCheckAll = false;
					check_models.clear();
					tv_select.setText("全选");
				} else {
					tv_select.setText("反选");
					isCheckAll = true;
					int size = 0;
					if (models != null) {
						size = models.size();
					}
					// Copies every loaded item into check_models, once each. When models is null,
					// size stays 0 and nothing is added.
					check_models.clear();
					for (int i = 0; i < size; i++) {
						check_models.add(models.get(i));
					}
				}
				notifyData();
				mHandler.sendEmptyMessage(1004);
			}
		});
	}

	private void initData() {
		// The dialog stays up until the handler's list branch cancels it.
		progressDialog.show();
		dataProvider.getMsgListAll(token, serverid);
	}

	private void notifyData() {
		adapter.notifyDataSetChanged();
		// invalidateViews makes visible rows rebuild, so getView runs again with the current
		// flags.
		listView.invalidateViews();
	}

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// message list loaded by DataProvider
			if (msg.what == 2014061610) {
				progressDialog.cancel();
				// The delivered list replaces models. On a null result the dialog still closes,
				// but the adapter is not attached or refreshed.
				models = (List<Sysnews>) msg.obj;
				if (models != null) {
					listView.setAdapter(adapter);
					notifyData();
				}
			} else if (msg.what == 1004) {
				// isRemove is true exactly when at least one item is checked, e.g. size 2 gives
				// true and 0 gives false.
				int size_ck = check_models.size();
				if (size_ck > 0) {
					isRemove = true;
				} else {
					isRemove = false;
				}
			} else if (msg.what == 1000) {
				notifyData();
			}
		}
	};

	/**
	 * The adapter keeps no copy of its own and reads the fragment's models on each call.
	 */
	class AdapterMsg extends BaseAdapter {

		public AdapterMsg() {

		}

		/**
		 * Does not refresh the list; the delete button calls notifyData once after its loop.
		 */
		public void removeItem(Sysnews data) {
			if (models != null && models.contains(data)) {
				models.remove(data);
			}
		}

		/**
		 * Skips -1 and out-of-range positions, but always refreshes.
		 */
		public void remove(int position) {
			if ((position != -1) && (position < getCount()))
				models.remove(position);
			notifyData();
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
			// The row id is just its position.
			return position;
		}

		@Override
		@SuppressLint({ "ViewHolder", "InflateParams" })
		public View getView(final int position, View view, ViewGroup parent) {
			// A fresh row is inflated on every call. data and position are final so the row's
			// listeners keep this row's item.
			final Sysnews data = models.get(position);
			final View convertView = inflater.inflate(
					R.layout.listview_item_msg, null);
			final LinearLayout layout = (LinearLayout) convertView
					.findViewById(R.id.listview_item_msg_layout);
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
			// In delete mode the icon shows whether the item is among check_models, which 全选
			// fills. Individual checks change the icon directly in the click handler below.
			if (isDelMsg) {
				msg_item_msg_check.setVisibility(View.VISIBLE);
				msg_item_msg_detail.setVisibility(View.GONE);
				if (check_models.contains(data)) {
					msg_item_msg_check.setBackgroundResource(R.drawable.ic_ck_checked);
				} else {
					msg_item_msg_check.setBackgroundResource(R.drawable.ic_ck_check);
				}
			} else {
				msg_item_msg_check.setVisibility(View.GONE);
				msg_item_msg_detail.setVisibility(View.VISIBLE);
				msg_item_msg_check.setBackgroundResource(R.drawable.ic_ck_check);
			}
			msg_item_msg_check
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Toggles the item's checked state and swaps the icon in place without
							// a full redraw. 1004 then updates isRemove.
							if (!check_models.contains(data)) {
								check_models.add(data);
								msg_item_msg_check.setBackgroundResource(R.drawable.ic_ck_checked);
							} else {
								check_models.remove(data);
								msg_item_msg_check.setBackgroundResource(R.drawable.ic_ck_check);
							}
							mHandler.sendEmptyMessage(1004);
						}
					});
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Outside delete mode, a tap opens the detail screen with the item and its
					// position.
					if (!isDelMsg) {
						Intent mIntent = new Intent();
						mIntent.setClass(activity, MsgDetailActivity.class);
						mIntent.putExtra("data", data);
						mIntent.putExtra("position", position);
						activity.startActivity(mIntent);
						activity.overridePendingTransition(R.anim.right_in,
								R.anim.left_out);
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Starts the given activity class with no extras.
	 */
	public void onStartActivity(Class<?> cls) {
		Intent mIntent = new Intent();
		mIntent.setClass(activity, cls);
		startActivity(mIntent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page timing starts here and ends in onPause. The list is requested again on each resume,
		// and this time no progress dialog is shown.
		MobclickAgent.onPageStart("FragmentMsg"); //统计页面
		dataProvider.getMsgListAll(token, serverid);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FragmentMsg");
	}
	
}
