/*
 * Turns JSON text into Java values by recursion. An object becomes an instance of the given entity
 * type, filled through EntityRepository field metadata, or a HashMap when the type is null or
 * HashMap; an array becomes an ArrayList whose elements are converted to the given type; a scalar
 * is coerced to a primitive, enum or DateTime target. Every nested value goes back through
 * convertValueToType, which convertToArray and both object converters call.
 */
package com.prilevex.serialization;

import com.prilevex.DateTime;
import com.prilevex.Type;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonDeserializer {
	
	public JsonDeserializer(){
		
	}

	public Object deserialize(String json, Class<?> type) throws Exception {
		return deserializeTopLevelValueWithType(json, type);
	}
	
	/**
	 * Only the first character is checked, so leading whitespace is rejected; the org.json
	 * constructors then parse the whole text.
	 */
	private Object deserializeTopLevelValueWithType(String jsonString, Class<?> type) throws Exception {
		Object json = null;

		if (jsonString == null || jsonString.isEmpty()) {
			throw new Exception("json is null or empty.");
		}

		if (jsonString.charAt(0) != '{' && jsonString.charAt(0) != '[') {
			throw new Exception("json must start with { or [.");
		}

		if (jsonString.charAt(0) == '{') {
			json = convertToObject(new JSONObject(jsonString), type);
		} else if (jsonString.charAt(0) == '[') {
			// For a top-level array, type names the element type, not a list type.
			json = convertToArray(new JSONArray(jsonString), type);
		} else {
			throw new Exception("assert: cannot reach here.");
		}

		return json;
	}

	private Object convertValueToType(Object jsonValue, Class<?> type) throws Exception {
		Object result = jsonValue;
		// JSON null becomes Java null, which the object converters skip rather than set.
		if (result == null || result.equals(JSONObject.NULL)) {
			result = null;
		} else {
			// Without a target type, plain values are returned unchanged
			if (type == null || type.equals(result.getClass()) == false) {
				if (result instanceof JSONObject) {
					result = convertToObject((JSONObject) result, type);
				} else if (result instanceof JSONArray) {
					result = convertToArray((JSONArray) result, type);
				} else if (type != null) {
					// Primitive targets go through the text form: JSON 3 for Long.TYPE becomes 3L,
					// and text that does not parse throws NumberFormatException. Boxed targets
					// such as Integer.class match only when the runtime class is equal, and
					// otherwise reach the unsupported-type exception.
					if (type.equals(String.class)) {
						result = result.toString();
					} else if (type.equals(Integer.TYPE)) {
						result = Integer.valueOf(result.toString());

					} else if (type.equals(Long.TYPE)) {
						result = Long.valueOf(result.toString());
					} else if (type.equals(Float.TYPE)) {
						result = Float.valueOf(result.toString());
					} else if (type.equals(Double.TYPE)) {
						result = Double.valueOf(result.toString());
					} else if (type.equals(Boolean.TYPE)) {
						// Any text other than true, ignoring case, gives false.
						result = Boolean.valueOf(result.toString());
					} else if (type.isEnum()) {
						if (result instanceof String || result instanceof Integer) {
							result = Type.coerceValue(result, type);
						} else {
							throw new Exception("enum should be of string or integer type.");
						}
					} else if (type.equals(DateTime.class)) {
						// Date values must be JSON strings; any other value fails this cast.
						String value = (String) result;
						DateParser dateParser = DateParser.getParserForDate(value);
						result = dateParser.deserialize(value);
					} else {
						throw new Exception("Does not support type " + type);
					}
				}
			}

		}

		return result;
	}

	private Object convertToArray(JSONArray jsonArray, Class<?> type) throws Exception {
		ArrayList<Object> array = new ArrayList<Object>();
		for (int i = 0; i <= jsonArray.length() - 1; i++) {
			array.add(convertValueToType(jsonArray.get(i), type));
		}
		return array;
	}

	private Object convertToObject(JSONObject jsonObject, Class<?> type) throws Exception {
		Object result;
		// A null type or HashMap yields a map; any other type is built as an entity.
		if (type != null && type.equals(HashMap.class) == false)
			result = convertToStronglyTypedObject(jsonObject, type);
		else
			result = convertToWeaklyTypedObject(jsonObject);
		return result;
	}

	private Object convertToStronglyTypedObject(JSONObject jsonObject, Class<?> type) throws Exception {
		// The entity needs a public no-argument constructor, since getConstructor throws
		// otherwise.
		Constructor<?> ctor = type.getConstructor();
		Object model = ctor.newInstance();

		for (EntityFieldMetadata field : EntityRepository.getSerializableFieldsForType(type)) {
			// Missing keys and null values leave the field as the constructor set it.
			if (jsonObject.has(field.serializedName) == false) {
				continue;
			}
			Object jsonValue = convertValueToType(jsonObject.get(field.serializedName), field.type);
			if (jsonValue != null) {
				try {
					field.field.set(model, jsonValue);
				} catch (IllegalArgumentException e) {
					// Rethrown with the field and the value's class so that a type mismatch can be
					// located.
					throw new Exception(String.format("parse json: [%s] [%s]", field.field.toString(),
							jsonValue.getClass().getName()));
				}
			}
		}

		return model;
	}

	private Object convertToWeaklyTypedObject(JSONObject jsonObject) throws Exception {
		HashMap<String, Object> model = new HashMap<String, Object>();
		Iterator<?> iterator = jsonObject.keys();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			// With no target type, nested objects become maps, arrays become lists and scalars
			// stay as org.json returns them; null entries are left out of the map.
			Object jsonValue = convertValueToType(jsonObject.get(key), null);
			if (jsonValue != null)
				model.put(key, jsonValue);
		}
		return model;
	}
}
