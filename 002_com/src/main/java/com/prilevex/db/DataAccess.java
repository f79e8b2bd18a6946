/*
 * Wraps the SQLite file "note.db" at version 1 and turns query rows into Entity objects using each
 * type's EntityMetadata. openDatabase must run before any other call, because it sets the shared
 * db handle and creates any missing tables. The helper's onCreate and onUpgrade do nothing, so the
 * schema comes only from the registered entities.
 */
package com.prilevex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DataAccess extends SQLiteOpenHelper {

	private SQLiteDatabase db;
	
	public DataAccess(Context context) {
		super(context, "note.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	public void openDatabase() {
		db = this.getWritableDatabase();
		createTables(false);
	}
	
	public void closeDatabase() {
		db.close();
	}

	public void execute(String sql) {
		System.out.println(sql);
		db.execSQL(sql);
	}
	
	public int insert(String tableName, ContentValues contentValues) {
		// Returns the new row id narrowed to int; SQLiteDatabase.insert reports failure as -1.
		return (int)db.insert(tableName, null, contentValues);
	}

	public Entity selectOne(Class<?> type, String sql) {
		ArrayList<Entity> items = select(type, sql);
		if(items.size()==0) {
			return null;
		}
		return items.get(0);
	}
	
	public ArrayList<Entity> select(Class<?> type, String sql) {
		EntityMetadata m = EntityRepository.find(type);
		return select(m, db.rawQuery(sql, null));
	}

	public ArrayList<Entity> selectAll(Class<?> type) {
		EntityMetadata m = EntityRepository.find(type);
		return select(m, db.rawQuery(String.format("SELECT * FROM %s", m.tableName), null));
	}
	
	/**
	 * Columns are matched to fields by position, so the query must return them in field order with
	 * autoID first, as SELECT * on a table built from the same metadata does. An empty result
	 * yields an empty list, and the cursor is closed in both branches.
	 */
	private ArrayList<Entity> select(EntityMetadata entityMetadata, Cursor cursor) {
		ArrayList<Entity> items = new ArrayList<Entity>();
		if(!cursor.moveToFirst()) {
			cursor.close();
		} else {
			do {
				Entity item = entityMetadata.createInstance();
				for (int i = 0; i <= cursor.getColumnCount()-1; i++) {
					// String and enum fields read text, double reads a double and long reads a
					// long. Everything else, booleans included, reads an int that FieldMetadata
					// then converts.
					FieldMetadata field = entityMetadata.fields.get(i);
					// boxed separately so the column keeps its own numeric type
					field.setValue(item, (field.type.equals(String.class) || field.type.isEnum()? cursor.getString(i): (field.type.equals(double.class)? (Object)cursor.getDouble(i):(field.type.equals(long.class)?(Object)cursor.getLong(i):(Object)cursor.getInt(i)))));
				}
				items.add(item);
			} while(cursor.moveToNext());
			cursor.close();
		}	
		return items;
	}
	
	public void createTable(EntityMetadata m, boolean dropTablesFirst) {
		if(dropTablesFirst) {
			db.execSQL(m.getDropTableStatement());
		}
		db.execSQL(m.getCreateTableStatement());
	}	
	
	public void createTables(boolean dropTablesFirst) {
		for(EntityMetadata m : EntityRepository.getEntities()) {
			createTable(m, dropTablesFirst);
		}
	}	

}
