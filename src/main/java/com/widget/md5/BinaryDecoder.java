package com.widget.md5;

/**
 * 
 * 
 * 二进制解密
 */
public interface BinaryDecoder extends Decoder {

	/**
	 * Decodes an array of bytes and returns the decoded byte array.
	 *
	 * @param pArray
	 *            A byte array object to decode.
	 * @return The decoded byte array.
	 * @throws DecoderException
	 *             A decoder exception can be thrown for any number of reasons.
	 *             Some good candidates are that the array does not contain
	 *             required tokens, the decoding scheme was not appropriate in
	 *             the first place, or that the byte array contains discontinuous
	 *             tokens. In the case of a discontinuous token stream, this
	 *             exception will be thrown and the original array should be
	 *             discarded as there is no reasonable way to recover it.
	 */
	byte[] decode(byte[] pArray) throws DecoderException;
}
