/*
 * Checked exception whose message text explains why a response body could not be decoded into the
 * expected type.
 */
package com.prilevex.http;

/** 响应正文无法解码。 */
public class DecodingException extends Exception {
	private static final long serialVersionUID = 392328866724216788L;

	/**
	 * 初始化DecodingException。 
	 * @param msg 异常文本。
	 */
	public DecodingException(String msg) {
		super(msg);
	}
}
