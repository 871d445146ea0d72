/*
 * Shows short toasts: plain ones from a string or resource id, and a custom-layout one whose text
 * size follows the screen resolution stored in PreferenceUtils.
 */
package com.widget.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hd.ec.app.R;

public class MyToast {
	public static void showToast(Context c, int resId){
		Toast t = Toast.makeText(c, resId, Toast.LENGTH_SHORT);
		t.show();
	}
	
	public static void showToast(Context c, String s){
		Toast t = Toast.makeText(c, s, Toast.LENGTH_SHORT);
		t.show();
	}
	
	public static void show(Context context, String s){
		// The inflated layout must contain a TextView with id mtoast, since its text and size are
		// set directly.
		LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
		View view = inflater.inflate(R.layout.mtoast, null);
		TextView tv = (TextView)view.findViewById(R.id.mtoast);
		tv.setText(s);
		
		// Exact width and height pairs pick 13 to 16 sp; any other screen gets 15 through the
		// single-argument setTextSize, whose unit is sp.
		int screenWidth = PreferenceUtils.getInt(context, "screenWidth");
		int screenHeight = PreferenceUtils.getInt(context, "screenHeight");
		if(screenWidth == 480 && screenHeight == 800){
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		} else if(screenWidth == 480 && screenHeight == 854){
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		} else if(screenWidth == 540 && screenHeight == 960){
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		} else if(screenWidth == 720 && screenHeight == 1280){
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		} else if(screenWidth == 1080 && screenHeight == 1920){
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		} else {
			tv.setTextSize(15); 
		}
		
	    Toast toast = new Toast(context);  
	    toast.setDuration(Toast.LENGTH_SHORT);  
	    toast.setView(view);  
	    // Anchored bottom-center and lifted 150 pixels from the bottom edge.
	    toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 150);
	    toast.show();  
	}
	
}
