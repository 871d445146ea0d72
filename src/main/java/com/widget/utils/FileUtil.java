/*
 * Two small helpers: one relaxes the calling thread's StrictMode policy, the other deletes a file
 * or a whole directory tree, children first.
 */
package com.widget.utils;

import java.io.File;

/**
 * 文件与线程策略工具
 */
public class FileUtil {

	/**
	 * 放开当前线程的限制, 允许在主线程访问网络
	 */
	public static void StrictMode() {
		android.os.StrictMode.setThreadPolicy(
				new android.os.StrictMode.ThreadPolicy.Builder().permitAll().build());
	}

	/**
	 * 删除文件; 目录连同其中的内容一起删除
	 */
	public static void deleteFile(File file) {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			// listFiles returns null when the directory can't be read, in which case the children
			// are skipped and only the directory itself is tried.
			if (files != null) {
				for (File child : files) {
					deleteFile(child);
				}
			}
		}
		// Runs after the children are gone, because a directory that still has entries can't be
		// deleted.
		file.delete();
	}
}
