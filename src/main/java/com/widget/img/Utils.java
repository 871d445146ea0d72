/*
 * Hands back a Universal Image Loader that is configured once per process, with memory and disk
 * caching on by default for every display call.
 */
package com.widget.img;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * 图片加载配置(Universal Image Loader)
 */
public class Utils {

	/**
	 * 返回已初始化的 ImageLoader; 第一次调用时配置内存缓存和磁盘缓存(缓存目录 cacheDir)
	 */
	public static ImageLoader initImageLoader(Context context, ImageLoader imageLoader, String cacheDir) {
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
		}
		// Configuration runs only while the loader is not yet inited, so later calls keep the
		// first cacheDir even when they pass a different one.
		if (!imageLoader.isInited()) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true).build();
			// The disk cache lives under the app's cache directory and has no size bound, and the
			// options built above become the defaults for every displayImage call.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
					.diskCache(new UnlimitedDiskCache(new File(context.getCacheDir(), cacheDir)))
					.defaultDisplayImageOptions(options)
					.build();
			imageLoader.init(config);
		}
		return imageLoader;
	}
}
