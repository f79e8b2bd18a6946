/*
 * Turns a map, list, array or entity into JSON text by recursion. convertTopLevel checks the root
 * and picks a converter, and each nested value goes through convertValue. It passes scalars
 * through, formats DateTime with the given parser or a shared fallback, writes enums as ordinal or
 * text, and sends maps, lists, arrays and entities back to the matching converter. Entity fields
 * come from EntityRepository metadata.
 */
package com.prilevex.serialization;

import com.prilevex.DateTime;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serializes objects, maps, lists and arrays to JSON text.
 */
public class JsonSerializer {

	/**
	 * With a null parser, dates use a shared IsoDateParser created on first need.
	 */
	public JsonSerializer(DateParser dateParser) {
		this.dateParser = dateParser;
	}

	/**
	 * When true, enums are written as their ordinal, so the second constant becomes 1; otherwise
	 * toString is used.
	 */
	public void SetSerializeEnumAsInteger(boolean value) {
		serializeEnumAsInteger = value;
	}

	public String serialize(Object object) throws Exception {
		Object jsonObject = convertTopLevel(object);
		// An entity with no non-null fields converts to null, so the output is {} rather than
		// null.
		return jsonObject == null ? "{}" : jsonObject.toString();
	}

	/**
	 * Static, so one fallback instance is shared by every serializer built without a parser.
	 */
	private static DateParser fallbackDateParser;
	private boolean serializeEnumAsInteger;
	private DateParser dateParser;

	private DateParser getResolvedDateParser() {
		DateParser result;
		if (dateParser != null)
			result = dateParser;
		else {
			if (fallbackDateParser == null)
				fallbackDateParser = new IsoDateParser();
			result = fallbackDateParser;
		}

		return result;
	}

	/**
	 * The top level must be a map, list, array or entity. Enums, strings and dates are rejected.
	 */
	private Object convertTopLevel(Object object) throws Exception {
		if (object == null) {
			throw new Exception("Object must not be null.");
		} else if (object.getClass().isPrimitive() || object.getClass().isEnum() || object.getClass().equals(String.class)
				|| object.getClass().equals(DateTime.class)) {
			throw new Exception("Only Objects and ArrayLists can be serialized to json.");
		}

		// Maps and ArrayLists are tested before the array check, and anything else is treated as
		// an entity.
		return (object instanceof HashMap) ? toJsonObject((HashMap<?, ?>) object) : (object instanceof ArrayList
				? toJsonArrayFromList((ArrayList<?>) object) : (object.getClass().isArray() ? toJsonArrayFromArray(object)
				: toJsonObject(object)));
	}

	private Object convertValue(Object object) throws Exception {
		try {
			if (object == null) {
				return null;
			} else if (object.getClass().isPrimitive() || object instanceof String || object instanceof Number || object instanceof Boolean) {
				return object;
			} else if (object.getClass().equals(DateTime.class)) {
				return getResolvedDateParser().serialize((DateTime) object);
			} else if (object.getClass().isEnum()) {
				if (serializeEnumAsInteger) {
					return ((Enum<?>) object).ordinal();
				} else {
					return object.toString();
				}
			} else if (object instanceof HashMap) {
				return toJsonObject((HashMap<?, ?>) object);
			} else if (object instanceof ArrayList) {
				return toJsonArrayFromList((ArrayList<?>) object);
			} else if (object.getClass().isArray()) {
				return toJsonArrayFromArray(object);
			} else {
				return toJsonObject(object);
			}

		} catch (Exception e) {
			// Printed at each nesting level the exception passes through, then rethrown unchanged.
			e.printStackTrace();
			throw e;
		}
	}

	private JSONObject toJsonObject(HashMap<?, ?> map) throws Exception {
		JSONObject jsonObject = new JSONObject();

		// Keys are written with toString, and entries whose value converts to null are left out.
		for (Object key : map.keySet()) {
			Object object = map.get(key);
			Object jsonValue = convertValue(object);
			if (jsonValue != null)
				jsonObject.put(key.toString(), jsonValue);
		}

		return jsonObject;
	}

	private JSONArray toJsonArrayFromList(ArrayList<?> list) throws Exception {
		JSONArray jsonArray = null;
		if (list != null) {
			jsonArray = new JSONArray();
			int index = 0;
			for (Object obj : list) {
				jsonArray.put(index++, convertValue(obj));
			}
		}

		return jsonArray;
	}

	private JSONArray toJsonArrayFromArray(Object array) throws Exception {
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i <= Array.getLength(array) - 1; i++) {
			jsonArray.put(i, convertValue(Array.get(array, i)));
		}

		return jsonArray;
	}

	/**
	 * Only non-null fields are written, and the JSONObject is created on the first of them, so an
	 * entity with none returns null instead of an empty object.
	 */
	private JSONObject toJsonObject(Object model) throws Exception {
		if (model == null)
			return null;

		JSONObject serializedObject = null;
		for (EntityFieldMetadata field : EntityRepository.getSerializableFieldsForType(model.getClass())) {
			Object object = field.field.get(model);
			if (object != null) {
				if (serializedObject == null)
					serializedObject = new JSONObject();
				serializedObject.put(field.serializedName, convertValue(object));
			}
		}

		return serializedObject;
	}
}
