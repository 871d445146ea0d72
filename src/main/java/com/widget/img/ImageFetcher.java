/*
 * Loads an image from a URL into an ImageView through the process-wide Universal Image Loader,
 * decoding it to a square whose side is fixed when the fetcher is built.
 */
package com.widget.img;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

/**
 * 按固定尺寸加载网络图片(如二维码)
 */
public class ImageFetcher {

	private ImageLoader imageLoader;
	private ImageSize imageSize;

	/**
	 * @param imageSize 图片解码的宽高(像素)
	 */
	public ImageFetcher(Context context, int imageSize) {
		// Passing null makes Utils use the library singleton and configure it on first use, with a
		// disk cache in the "test" folder under the app cache directory.
		this.imageLoader = Utils.initImageLoader(context, null, "test");
		this.imageSize = new ImageSize(imageSize, imageSize);
	}

	public void loadImage(String url, ImageView imageView) {
		imageLoader.displayImage(url, imageView, imageSize);
	}
}
