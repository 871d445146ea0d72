/*
 * Collects a ticket number, an amount and a photo, then uploads them for one order. The photo is
 * picked through ACTION_GET_CONTENT, read fully into an ImageItem and previewed. The upload button
 * checks the inputs, shows the progress dialog and calls DataProvider.upLoadTicket with mHandler,
 * whose reply closes the dialog and either ends the screen or shows an error.
 */
package com.hd.ec.app.photo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.hd.ec.app.R;
import com.hd.ec.app.common.MyProgressDialog;
import com.hd.ec.app.data.DataProvider;
import com.hd.ec.app.data.Orderlist;
import com.hd.ec.app.photo.utils.ImageItem;
import com.hd.ec.base.BaseActivity;
import com.widget.utils.HdHttpSecunityValiDateUtil;
import com.widget.utils.MyToast;
import com.widget.utils.PreferenceUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 上传小票: the ticket's quadruple number, amount and a picked photo of it, for the order passed
 * under "orderlist". On success it returns 2020 with isComplete true.
 */
public class ImageHisActivity extends BaseActivity {
	/**
	 * This request code links the picker started by btn_photo to its answer in onActivityResult.
	 */
	private static final int PICK_PHOTO = 1;
	private Activity activity;
	private Orderlist orderlist;
	private EditText v_quadruple_no, n_amount;
	private ImageView img_photo;
	private Button btn_photo, up_photo;
	/**
	 * Stays null until a photo has been read completely; each later successful pick replaces it.
	 */
	private ImageItem imageItem;
	private MyProgressDialog progressDialog;

	/**
	 * A Handler created this way is bound to the looper of the thread that builds the activity, so
	 * its replies run on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Only this message code is handled. Any other code is ignored and leaves the progress
			// dialog showing.
			if (msg.what == 2015111015) {
				progressDialog.cancel();
				// msg.obj must be a non-null Boolean, because the cast unboxes it directly.
				if ((Boolean) msg.obj) {
					Intent intent = new Intent();
					intent.putExtra("isComplete", true);
					setResult(2020, intent);
					finish();
				} else {
					// On failure the screen stays open with its inputs and photo kept, so the
					// upload can be tried again.
					MyToast.show(activity, "上传失败");
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uploadticket);
		// Kept as the context for the dialog, toasts, preferences and DataProvider inside the
		// anonymous listener and handler.
		activity = this;
		// Read once here; only its order id is used, and only at upload time.
		orderlist = (Orderlist) getIntent().getSerializableExtra("orderlist");
		progressDialog = new MyProgressDialog(activity);
		progressDialog.setMsg("正在上传,请稍候");
		v_quadruple_no = (EditText) findViewById(R.id.v_quadruple_no);
		n_amount = (EditText) findViewById(R.id.n_amount);
		img_photo = (ImageView) findViewById(R.id.img_photo);
		btn_photo = (Button) findViewById(R.id.btn_photo);
		up_photo = (Button) findViewById(R.id.up_photo);
		btn_photo.setOnClickListener(onClickListener);
		up_photo.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == btn_photo) {
				// Any app that offers images can answer this request; its reply comes back through
				// onActivityResult with PICK_PHOTO.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, PICK_PHOTO);
			} else if (v == up_photo) {
				// Trimming makes whitespace-only input count as empty. For example, "  " becomes
				// "", its length is 0, and the toast is shown.
				String quadrupleNo = v_quadruple_no.getText().toString().trim();
				String amount = n_amount.getText().toString().trim();
				// The text fields are checked before the photo, so at most one toast appears per
				// tap and nothing is sent until both checks pass.
				if (quadrupleNo.length() == 0 || amount.length() == 0) {
					MyToast.show(activity, "请输入四联单号和金额");
				} else if (imageItem == null) {
					MyToast.show(activity, "请选择小票照片");
				} else {
					// The dialog is shown before the request starts, so the handler's cancel
					// always has an open dialog to close.
					progressDialog.show();
					// The token is the stored username passed through
					// HdHttpSecunityValiDateUtil.encode, computed fresh on each upload.
					String token = HdHttpSecunityValiDateUtil.encode(PreferenceUtils.getString(activity, "username"));
					// The store and server ids are stored as longs and sent as strings. The image
					// bytes are Base64-encoded with NO_WRAP, so the string contains no line
					// breaks.
					new DataProvider(activity, mHandler).upLoadTicket(token, quadrupleNo, amount,
							orderlist.getOrderId(), String.valueOf(PreferenceUtils.getLong(activity, "storeid")),
							String.valueOf(PreferenceUtils.getLong(activity, "serverid")),
							Base64.encodeToString(imageItem.data, Base64.NO_WRAP));
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or an empty reply changes nothing, and any earlier photo stays
		// selected.
		if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
			try {
				// The whole image is read into memory in 4096-byte chunks before anything is
				// replaced.
				InputStream in = getContentResolver().openInputStream(data.getData());
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buff = new byte[4096];
				for (int len; (len = in.read(buff)) != -1;) {
					out.write(buff, 0, len);
				}
				in.close();
				// imageItem is reassigned only after the read has finished. A read that throws
				// goes to the catch block and keeps the earlier selection.
				imageItem = new ImageItem();
				imageItem.imagePath = data.getData().toString();
				imageItem.data = out.toByteArray();
				img_photo.setImageBitmap(BitmapFactory.decodeByteArray(imageItem.data, 0, imageItem.data.length));
			} catch (Exception e) {
				// Any exception while opening or reading the stream ends up here.
				MyToast.show(activity, "无法读取照片");
			}
		}
	}

	/**
	 * Takes a View parameter, which is the signature android:onClick handlers need.
	 */
	public void to_back(View v) {
		finish();
	}
}
