/*
 * Encodes a single value as text/plain: a Date goes through the date parser as a DateTime, and
 * anything else goes through toString.
 */
package com.prilevex.http.encoding;

import com.prilevex.DateTime;

import java.util.Date;

public class PrimitiveTypePayloadEncoder extends HttpPayloadEncoder
{
	@Override
	public String getMimeType() {
		return "text/plain";
	}

	@Override
	public synchronized String encode(Object payload) throws Exception {
		if (payload instanceof Date) {
			return dateParser.serialize(new DateTime(((Date)payload).getTime()));
		}
		return payload.toString();
	}

}
