package com.widget.md5;

/**
 * Encodes an Object using the codec specific to this Encoder. This class can
 * be viewed as completely general in that an object only needs to be passed
 * in and an Object will come out. If the Object is not of a type that was
 * meant for this specific encoder then an EncoderException will occur.
 * 
 *
 */
public interface Encoder {

	/**
	 * Returns Object, so callers cast the result to the type the concrete codec produces.
	 */
	Object encode(Object pObject) throws EncoderException;
}
