/*
 * Static front end over a single DataAccess: open creates and opens it, and every other method
 * uses it, so open must come first. Each call looks up the entity's metadata by class and passes
 * the generated SQL or values down. insert writes the new row id back into autoID.
 */
package com.prilevex.db;

import android.content.Context;

public class Database {

	protected static DataAccess dataAccess;
	
	public static DataAccess getDataAccess() {
		return dataAccess;
	}
	
	public static void createTable(Class<?> type, boolean dropTableFirst) {
		EntityMetadata m = EntityRepository.find(type);
		dataAccess.createTable(m, dropTableFirst);
	}
	
	public static void open(Context context) {
  		dataAccess = new DataAccess(context);
  		dataAccess.openDatabase();
	}
	
	public static void close() {
		dataAccess.closeDatabase();
	}
	
	public static void createTables() {
		// Drops and recreates every registered table, so existing rows are lost.
		dataAccess.createTables(true);
	}

	public static void insert(Entity entity) {
		EntityMetadata m = EntityRepository.find(entity.getClass());
		int autoID = dataAccess.insert(m.tableName, m.createInsertContentValues(entity));
		entity.autoID = autoID;
	}

	public static void update(Entity entity) {
		EntityMetadata m = EntityRepository.find(entity.getClass());
		dataAccess.execute(m.getUpdateTableStatement(entity));
	}
	
	public static void updateY(Entity entity) {
		EntityMetadata m = EntityRepository.find(entity.getClass());
		dataAccess.execute(m.getUpdateTableStatementY(entity));
	}
	
	public static void save(Entity entity, String keyField) {
		EntityMetadata m = EntityRepository.find(entity.getClass());
		FieldMetadata field = m.findField(keyField);
		// This is an upsert on any field: keyField must name a field, and its value is inlined
		// with strings quoted by getValue. A match lends its autoID so that update targets that
		// row.
		Entity item = dataAccess.selectOne(entity.getClass(), String.format("SELECT * FROM %s WHERE %s=%s", m.tableName, field.name, field.getValue(entity)));
		if(item == null) {
			insert(entity);
		} else {
			entity.autoID = item.autoID;
			update(entity);
		}
	}
}
