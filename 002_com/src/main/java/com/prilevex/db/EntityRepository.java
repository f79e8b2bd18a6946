/*
 * Keeps one static registry that maps each entity class to the EntityMetadata built from it, and
 * lists them back in the order they were first added.
 */
package com.prilevex.db;

import java.util.LinkedHashMap;

/**
 * The entity classes the app stores, each with its metadata. AppContext.init registers them from
 * app_metadata; Database then makes a table for each, in registration order.
 */
public class EntityRepository {

	/**
	 * A LinkedHashMap keeps insertion order. Putting a key that is already present keeps its old
	 * place, so re-registering class A after B still lists A first.
	 */
	private static LinkedHashMap<Class<?>, EntityMetadata> entities = new LinkedHashMap<Class<?>, EntityMetadata>();

	/**
	 * Registering a class again replaces its metadata.
	 */
	public static void register(Class<?>[] types) {
		for (Class<?> type : types) {
			entities.put(type, new EntityMetadata(type));
		}
	}

	/**
	 * Returns null for a class that was never registered.
	 */
	public static EntityMetadata find(Class<?> type) {
		return entities.get(type);
	}

	public static Iterable<EntityMetadata> getEntities() {
		// This is the map's live values view, so classes registered later show up in it.
		return entities.values();
	}
}
