/*
 * Parses a plain-text body into String, DateTime, or boxed or primitive int, boolean, long, float
 * or double by testing the target class in turn; any other type yields null.
 */
package com.prilevex.http.decoding;

import com.prilevex.DateTime;
import com.prilevex.convert.C;
import com.prilevex.convert.ConvertOption;
import com.prilevex.serialization.DateParser;

public class PrimitiveTypePayloadDecoder extends HttpPayloadDecoder
{

	@Override
	public Object decode(String payload, Class<?> type) throws Exception {
		if (type.equals(String.class)) {
			return payload;
		}
		else if (type.equals(Integer.class) || type.equals(int.class)) {
			// The number branches throw NumberFormatException on text that does not fit the type,
			// such as "1.5" for Integer.
			return Integer.valueOf(payload);
		}
		else if (type.equals(Boolean.class) || type.equals(boolean.class)) {
			// Boolean.valueOf yields true only for "true", ignoring case; any other text gives
			// false.
			return Boolean.valueOf(C.toString(payload, ConvertOption.LowerCase));
		}
		else if (type.equals(Long.class) || type.equals(long.class)) {
			return Long.valueOf(payload);
		}
		else if (type.equals(DateTime.class)) {
			// The parser is chosen from the payload text itself by DateParser.getParserForDate.
			return DateParser.getParserForDate(payload).deserialize(payload);
		}
		else if (type.equals(Float.class) || type.equals(float.class)) {
			return Float.valueOf(payload);
		}
		else if (type.equals(Double.class) || type.equals(double.class)) {
			return Double.valueOf(payload);
		}
		return null;
	}

}
