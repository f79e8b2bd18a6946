/*
 * Checked exception without a message text, thrown when request parameters cannot be encoded as a
 * body.
 */
package com.prilevex.http;

/** 参数无法编码为HTTP消息正文。 */
public class EncodingException extends Exception {
	private static final long serialVersionUID = -2795672433324595120L;
}
