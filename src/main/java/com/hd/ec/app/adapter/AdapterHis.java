/*
 * Binds a list of Orderlist records to history rows, recycling inflated rows through a ViewHolder
 * kept in the row's tag. Each bind shows the service time, masked mobile, goods name, address and
 * consignee. It also shows a status label that getStatus derives from the numeric status id.
 * Tapping the row or the user picture passes the record itself to AccountHisDetailActivity with a
 * slide animation. clear() and addItem() act on the list object the caller passed in.
 */
package com.hd.ec.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hd.ec.app.R;
import com.hd.ec.app.data.Orderlist;
import com.hd.ec.app.ui.AccountHisDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.widget.img.Utils;

import java.util.ArrayList;
import java.util.List;

public class AdapterHis extends BaseAdapter {
	private Activity activity;
	private List<Orderlist> models;
	private LayoutInflater layoutInflater;
	private ImageLoader mImageLoader;

	public AdapterHis(Activity activity, List<Orderlist> models) {
		this.activity = activity;
		this.models = models;
		layoutInflater = LayoutInflater.from(activity);
		mImageLoader = Utils.initImageLoader(activity,mImageLoader, "test");
	}

	public AdapterHis(Activity activity, Handler mHandler, List<Orderlist> models) {
		this.activity = activity;
		this.models = models;
		layoutInflater = LayoutInflater.from(activity);
		mImageLoader = Utils.initImageLoader(activity,mImageLoader, "test");
	}

	@Override
	@SuppressLint({ "NewApi", "InflateParams" })
	public View getView(int position, View convertView, ViewGroup parent) {
		final Orderlist orderlist = models.get(position);
		final ViewHolder holder;
		// Lookups run only for a freshly inflated row; a reused row takes its holder from the tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.listview_item_his,
					null);
			holder = new ViewHolder();
			holder.layout_right_call = (LinearLayout) convertView
					.findViewById(R.id.listview_item_his_mobile_call);
			holder.button_item_called = (TextView) convertView
					.findViewById(R.id.listview_item_his_called);
			holder.button_item_clock = (TextView) convertView
					.findViewById(R.id.listview_item_his_clock);
			holder.layout_item = (LinearLayout) convertView
					.findViewById(R.id.listview_item_his_layout);
			holder.iv_user_pic = (ImageView) convertView
					.findViewById(R.id.listview_item_his_user_pic);
			holder.title = (TextView) convertView
					.findViewById(R.id.listview_item_his_title);
			holder.mobile = (TextView) convertView
					.findViewById(R.id.listview_item_his_mobile);
			holder.addr = (TextView) convertView
					.findViewById(R.id.listview_item_his_addr);
			holder.num = (TextView) convertView
					.findViewById(R.id.listview_item_his_msg_num);
			holder.name = (TextView) convertView
					.findViewById(R.id.listview_item_his_name);
			holder.gender = (TextView) convertView
					.findViewById(R.id.listview_item_his_gender);
			holder.time = (TextView) convertView
					.findViewById(R.id.listview_item_his_time);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.time
				.setText(com.widget.utils.Utils.toTimeMMddHHmm(orderlist.getServiceDate()));
		holder.mobile
				.setText(com.widget.utils.Utils.toHiddenMobile(orderlist.getConsiMobile()));
		holder.title.setText(orderlist.getGoodsName());
		holder.addr.setText(orderlist.getConsiAdd());
		holder.name.setText(orderlist.getConsigness());
        // The status id string is parsed as an int before lookup, so a null or non-numeric id
        // throws NumberFormatException and aborts the bind. For example, "2" parses fine, but
        // getStatus has no case for it, so the view shows an empty string.
        holder.button_item_called.setText(getStatus(Integer.parseInt(orderlist.getOrderStuId())));
			// Only the exact string "1" selects the male badge and picture; null, "0" or any other
			// value falls to the female branch.
			if("1".equals(orderlist.getCsex()))
			{
				holder.gender.setBackgroundResource(R.drawable.ic_male);
				holder.iv_user_pic
						.setBackgroundResource(R.drawable.ic_default_usr_pic_m);
			}
			else
			{
				holder.gender.setBackgroundResource(R.drawable.ic_female);
				holder.iv_user_pic
						.setBackgroundResource(R.drawable.ic_default_usr_pic_fe);
			}

		// Listeners are replaced on every bind so a recycled row opens the record it currently
		// shows.
		holder.iv_user_pic.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startactivity(orderlist);
			}
		});
		holder.layout_item.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startactivity(orderlist);
			}
		});
		return convertView;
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

	public void clear() {
		if (models != null)
			models.clear();
	}

	/**
	 * Empties the current list, appends datas and refreshes; passing the adapter's own list as
	 * datas leaves it empty because clear() runs first.
	 */
	public void addItem(List<Orderlist> datas) {
		this.clear();
		if (this.models == null)
			this.models = new ArrayList<Orderlist>();
		this.models.addAll(datas);

		this.notifyDataSetChanged();
	}

	/**
	 * Holds the row's child views so a reused row avoids repeated findViewById lookups.
	 */
	class ViewHolder {
		Button button_item_scroll;
		TextView button_item_called;
		TextView button_item_clock;
		LinearLayout layout_item;
		LinearLayout layout_right_call;
		HorizontalScrollView hSView;
		Button detail;
		TextView mobile;
		TextView title;
		TextView time;
		ImageView iv_user_pic;
		TextView addr;
		TextView num;
		TextView name;
		TextView gender;
	}
    /**
     * Sends the record unchanged under the key "orderlist", the same key AdapterAscomp uses for
     * the Orderlist it builds from an Order.
     */
    private void startactivity(Orderlist orderlist)
    {
		Intent mIntent = new Intent();
		mIntent.setClass(activity,AccountHisDetailActivity.class);
        mIntent.putExtra("orderlist", orderlist);
		activity.startActivity(mIntent);
	    activity.overridePendingTransition(R.anim.right_in,
					R.anim.left_out);
    	
    }
    /**
     * Starts a direct call to tel: plus the number via ACTION_CALL, which needs the CALL_PHONE
     * permission.
     */
    public void get_call(String number)
    {
	   Intent intent=new Intent(Intent.ACTION_CALL);  
	   Uri data=Uri.parse("tel:"+number);  
       intent.setData(data);  
       activity.startActivity(intent); 	
    	
    }
    /**
     * Maps status ids 1, 3, 4, 5, 6, 33 and 34 to fixed labels through an if-else chain. Any other
     * id, such as 2 or 0, returns the empty string, so the status view shows blank.
     */
    private String getStatus(int status_id)
    {
    	String str = "";
    	if(status_id==1)
    	{
    		str = "成交";
    	}
    	else if(status_id==3)
    	{
    		str = "未成交";
    	}
    	else if(status_id==4)
    	{
    		str = "已关闭";
    	}
    	else if(status_id==5)
    	{
    		str = "已取消";
    	}
    	else if(status_id==6)
    	{
    		str = "修改关闭";
    	}
    	else if(status_id==33)
    	{
    		str = "退回";
    	}
    	else if(status_id==34)
    	{
    		str = "服务员退回";
    	}
    	return str;
    }
}
