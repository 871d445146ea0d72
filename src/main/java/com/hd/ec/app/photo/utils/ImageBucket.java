/*
 * Plain holder for one album directory: its name, image list and a count field.
 */
package com.hd.ec.app.photo.utils;

import java.util.List;

/**
 * 一个相册目录中的图片集合
 */
public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
