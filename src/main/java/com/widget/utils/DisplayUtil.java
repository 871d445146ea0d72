/*
 * Sizes text for a few stored screen resolutions, and converts between pixel, dp and sp units
 * using a Context's display metrics. Both text-size methods read the width and height that
 * PreferenceUtils holds under the keys screenWidth and screenHeight. Those values must be saved
 * beforehand for the table to match, and any other pair falls to the default size.
 */
package com.widget.utils;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * @Description: 页面重构监听控件
 */
public class DisplayUtil {  
  
	//验证码监听
	public static void loginRadomCode(TextView tv, Activity a){
		 // Only exact width and height pairs match, so 720 by 1280 gives 18 sp, and a 768 by 1280
		 // screen also gets the 18 sp default.
		 int screenWidth = PreferenceUtils.getInt(a, "screenWidth");
		 int screenHeight = PreferenceUtils.getInt(a, "screenHeight");
		 if(screenWidth == 480 && screenHeight == 800){
			 tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		 } else if(screenWidth == 480 && screenHeight == 854){
			 tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		 } else if(screenWidth == 540 && screenHeight == 960){
			 tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		 } else if(screenWidth == 720 && screenHeight == 1280){
			 tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		 } else if(screenWidth == 1080 && screenHeight == 1920){
			 tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		 } else {
			 tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18); 
		 }
	}
	
	//验证码监听
	public static void loginRadomCode(TextView tv, Context mCtx){
		 // Same size table as the Activity overload, reachable with any Context.
		 int screenWidth = PreferenceUtils.getInt(mCtx, "screenWidth");
		 int screenHeight = PreferenceUtils.getInt(mCtx, "screenHeight");
		 if(screenWidth == 480 && screenHeight == 800){
			 tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		 } else if(screenWidth == 480 && screenHeight == 854){
			 tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		 } else if(screenWidth == 540 && screenHeight == 960){
			 tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		 } else if(screenWidth == 720 && screenHeight == 1280){
			 tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		 } else if(screenWidth == 1080 && screenHeight == 1920){
			 tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		 } else {
			 tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18); 
		 }
	}
	
	/** 
     * 根据手机的分辨率从 px 的单位 转成为 dp 
     */  
    public static int px2dip(Context context, float pxValue) {  
        // Adding 0.5 before the int cast rounds to nearest for positive values: 100 px at density
        // 1.5 gives 66.67 + 0.5, cast to 67 dp.
        final float scale = context.getResources().getDisplayMetrics().density;  
        int dp = (int) (pxValue / scale + 0.5f);  
        return dp;
    }  
  

    /** 
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
     */  
    public static int dip2px(Context context, float dpValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        int px = (int) (dpValue * scale + 0.5f);  
        return px;
    }  
    
    /** 
     * 根据手机的分辨率从 px(像素) 的单位 转成为 sp 
     */  
    public static int px2sp(Context context, float pxValue) {  
        // scaledDensity also carries the user's font-size setting, so the same pixel count yields
        // fewer sp when fonts are enlarged.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;  
        int sp=(int) (pxValue / fontScale + 0.5f);  
        return sp; 
    }  
    
    /** 
     * 根据手机的分辨率从 sp 的单位 转成为 px(像素) 
     */  
    public static int sp2px(Context context, float spValue) {  
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;  
        // For example, 14 sp at a scaledDensity of 3.0 is 42.5 before the cast, giving 42 px.
        int px=(int) (spValue * fontScale + 0.5f); 
        return px; 
    }  
    
}
