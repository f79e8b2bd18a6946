/*
 * Decodes a payload as JSON through JsonDeserializer; when the target is Object.class, it passes
 * null as the type instead.
 */
package com.prilevex.http.decoding;

import com.prilevex.serialization.JsonDeserializer;

public class JsonPayloadDecoder extends HttpPayloadDecoder
{
	private JsonDeserializer jsonDeserializer = new JsonDeserializer();

	@Override
	public Object decode(String payload, Class<?> type) throws Exception {
        return type.equals(Object.class)
                ? jsonDeserializer.deserialize(payload, null)
                : jsonDeserializer.deserialize(payload, type);
	}

}
