/*
 * Computes an MD5 digest with the platform MessageDigest. If the algorithm is unavailable, it
 * prints the stack trace and returns null.
 */
package com.prilevex.convert;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class MD5 {
	
    public static byte[] compute(byte[] data) {
    	byte[] md5 = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(data);
			md5 = digest.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return md5;
    }

}
