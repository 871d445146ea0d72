/*
 * Checked exception that carries only a message, for failures while encoding data.
 */
package com.widget.md5;

/**
 * 编码失败(Encoder / BinaryEncoder 抛出)
 */
public class EncoderException extends Exception {

	private static final long serialVersionUID = 1L;

	public EncoderException(String message) {
		super(message);
	}
}
