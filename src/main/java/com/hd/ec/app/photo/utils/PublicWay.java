/*
 * Shared static state: an int defaulting to 9 and one process-wide list of Activity objects.
 */
package com.hd.ec.app.photo.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 存放一些静态的数据
 */
public class PublicWay {
    public static int num = 9;
    public static List<Activity> activityList = new ArrayList<Activity>();
}
