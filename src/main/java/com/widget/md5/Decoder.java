/*
 * Generic contract for turning an object into its decoded form.
 */
package com.widget.md5;

/**
 * 
 * 解密接口
 */
public interface Decoder {

	Object decode(Object pObject) throws DecoderException;
}
