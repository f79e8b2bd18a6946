/*
 * Base type for turning a response body string into an object of a requested class.
 */
package com.prilevex.http.decoding;

public abstract class HttpPayloadDecoder
{
	public abstract Object decode(String payload, Class<?> type) throws Exception;
}
