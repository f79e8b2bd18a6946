/*
 * Thin wrapper exposing MD5 digests to the conversion code.
 */
package com.prilevex.convert;

public class ConvertToBytes {

	public static byte[] ToMD5(byte[] instance) {
		return MD5.compute(instance);
	}
	
}
