/*
 * Checked exception that carries only a message, for failures while decoding data.
 */
package com.widget.md5;

/**
 * 解码失败(Decoder / BinaryDecoder 抛出)
 */
public class DecoderException extends Exception {

	private static final long serialVersionUID = 1L;

	public DecoderException(String message) {
		super(message);
	}
}
