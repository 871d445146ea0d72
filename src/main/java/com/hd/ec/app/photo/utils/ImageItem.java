package com.hd.ec.app.photo.utils;

/**
 * 一张图片: where it was picked from and its data
 */
public class ImageItem {
    /**
     * The picked content URI as a string.
     */
    public String imagePath;
    /**
     * Raw file bytes, later Base64-encoded for upload.
     */
    public byte[] data;
}
