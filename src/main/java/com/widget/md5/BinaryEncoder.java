package com.widget.md5;

/**
 * Adds BinaryEncoder to the Encoder interface.
 */
public interface BinaryEncoder extends Encoder {

	/**
	 * Encodes a byte[] returning a byte[].
	 * 
	 * @param pArray
	 *            a byte[] to convert.
	 * @return A byte[] produced by the encoding.
	 * @throws EncoderException
	 *             Thrown if the Encoder encounters a failure condition during
	 *             the encoding process.
	 */
	byte[] encode(byte[] pArray) throws EncoderException;
}
