/*
 * Caches, per class, the list of EntityFieldMetadata built from its JsonField annotations,
 * building each superclass's list first through the same method.
 */
package com.prilevex.serialization;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The JsonField-marked fields of each class, found once by reflection and then kept.
 */
public class EntityRepository {

	private static HashMap<Class<?>, ArrayList<EntityFieldMetadata>> fieldsByType = new HashMap<Class<?>, ArrayList<EntityFieldMetadata>>();

	/**
	 * The marked fields of the class and its superclasses, superclass fields first, each in
	 * declaration order.
	 */
	public static synchronized Iterable<EntityFieldMetadata> getSerializableFieldsForType(Class<?> type) {
		// A class without marked fields gets an empty list that is cached too, so reflection runs
		// once per class.
		ArrayList<EntityFieldMetadata> fields = fieldsByType.get(type);
		if (fields == null) {
			fields = new ArrayList<EntityFieldMetadata>();
			// Recursion ends at Object, whose superclass is null; the same thread may re-enter the
			// synchronized method.
			if (type.getSuperclass() != null) {
				for (EntityFieldMetadata field : getSerializableFieldsForType(type.getSuperclass())) {
					fields.add(field);
				}
			}
			for (Field field : type.getDeclaredFields()) {
				JsonField jsonField = field.getAnnotation(JsonField.class);
				if (jsonField != null) {
					fields.add(new EntityFieldMetadata(field, jsonField));
				}
			}
			fieldsByType.put(type, fields);
		}
		// Every caller gets the same cached list.
		return fields;
	}
}
