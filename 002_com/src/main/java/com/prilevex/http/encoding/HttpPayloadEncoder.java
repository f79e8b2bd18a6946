/*
 * Base for request body encoders: it holds the date parser and the enum setting that subclasses
 * read in encode, and builds the Content-Type value from the subclass MIME type.
 */
package com.prilevex.http.encoding;

import com.prilevex.serialization.DateParser;

public abstract class HttpPayloadEncoder
{
	protected DateParser dateParser;

	protected boolean serializeEnumAsInteger;

	public void setDateParser(DateParser dateParser) {
		this.dateParser = dateParser;
	}

	public void setSerializeEnumAsInteger(boolean serializeEnumAsInteger) {
		this.serializeEnumAsInteger = serializeEnumAsInteger;
	}

	public abstract String getMimeType();

	public String getContentType(String charset) {
		// For example, "application/json" with "UTF-8" gives "application/json; charset=UTF-8".
		return String.format("%s; charset=%s", getMimeType(), charset);
	}

	public abstract String encode(Object payload) throws Exception;

}
