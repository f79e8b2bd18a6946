/*
 * Serializes payloads to JSON, creating a new JsonSerializer on each call with the encoder's
 * current date parser and enum setting.
 */
package com.prilevex.http.encoding;

import com.prilevex.serialization.JsonSerializer;

public class JsonPayloadEncoder extends HttpPayloadEncoder
{

	@Override
	public String getMimeType() {
		return "application/json";
	}

	@Override
	public synchronized String encode(Object payload) throws Exception {
		JsonSerializer s = new JsonSerializer(dateParser);
        s.SetSerializeEnumAsInteger(serializeEnumAsInteger);
		return s.serialize(payload);
	}

}
