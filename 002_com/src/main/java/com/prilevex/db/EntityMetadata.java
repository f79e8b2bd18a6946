/*
 * Reflects an Entity subclass into a table description and builds the SQL and ContentValues used
 * to create, insert and update its rows. fields holds autoID first, then the class's own declared
 * fields. That order fixes both the column order of CREATE TABLE and the positional mapping
 * DataAccess uses when reading rows. derivedFields is the same list without autoID and is used for
 * inserts and updates, so SQLite assigns the key itself.
 */
package com.prilevex.db;

import android.content.ContentValues;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class EntityMetadata {

	public Class<?> type;
	public String tableName;
	public ArrayList<FieldMetadata> fields;
	public ArrayList<FieldMetadata> derivedFields;

	public Entity createInstance() {
	    try {
	    	// Needs a public no-argument constructor; on any failure the stack trace is printed
	    	// and null is returned.
	    	Constructor<?> ctor = type.getConstructor();
	    	return (Entity)ctor.newInstance();
	    } catch (Exception e) {
	        e.printStackTrace();
	        return null;
	    }
	}

	public EntityMetadata(Class<?> type) {
		this.type = type;
		this.tableName = type.getName();
		// The table is named after the simple class name, so a.b.Note becomes Note.
		int dotIndex = tableName.lastIndexOf(".");
		if(dotIndex>=0) {
			tableName = tableName.substring(dotIndex+1);
		}
		fields = new ArrayList<FieldMetadata>();
		derivedFields = new ArrayList<FieldMetadata>();
		ArrayList<Field> fieldList = new ArrayList<Field>();
		try {
			// getField is used because autoID is inherited from Entity, and getDeclaredFields
			// below returns only the class's own fields.
			fieldList.add(type.getField("autoID"));
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		for (Field field : type.getDeclaredFields()) {
			fieldList.add(field);
		}
    	for (Field field : fieldList) {
    		FieldMetadata f = new FieldMetadata(field);
    		fields.add(f);
    		if(!f.name.equals("autoID")) {
    			derivedFields.add(f);
    		}
    	}
	}
	
	public FieldMetadata findField(String fieldName) {
    	for (FieldMetadata field : fields) {
    		if(field.name.equals(fieldName)) {
    			return field;
    		}
    	}
    	return null;
	}
	
	public String getCreateTableStatement() {
		StringBuffer b = new StringBuffer();
		b.append(String.format("CREATE TABLE IF NOT EXISTS %s (", tableName));
    	int index = 0;
    	for (FieldMetadata field : fields) {
    		b.append(field.name).append(" ");
    		b.append(field.getSqlType());
    		// A comma separates the columns and ")" follows the last one, for example "CREATE
    		// TABLE IF NOT EXISTS Note (autoID INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,count
    		// INT)".
    		b.append((index<fields.size()-1?",":")"));
    		index++;
    	}
		return b.toString();
	}	

	public ContentValues createInsertContentValues(Entity entity) {
		ContentValues contentValues = new ContentValues();
    	for (FieldMetadata field : derivedFields) {
    		Object value = field.getRawValue(entity);
    		if(value instanceof String) 
    		{
    			contentValues.put(field.name, (String)value);
    		}
    		else if(value instanceof Integer)
    		{
    			contentValues.put(field.name, (Integer)value);
    		}
    		else if(value instanceof Long)
    		{
    			contentValues.put(field.name, (Long)value);
    		}
    		else if(value instanceof Float)
    		{
    			contentValues.put(field.name, (Float)value);
    		}
    		else{
    			// A null value reaches this branch and is stored as NULL.
    			contentValues.put(field.name, (Double)value);
    		}
    	}
		return contentValues;
	}
	
	public String getInsertTableStatement(Entity entity) {
		StringBuffer b = new StringBuffer();
		b.append(String.format("INSERT INTO %s (", tableName));
    	int index = 0;
    	for (FieldMetadata field : derivedFields) {
    		b.append(field.name);
    		b.append((index<derivedFields.size()-1?",":")"));
    		index++;
    	}
    	b.append(" VALUES (");
    	index = 0;
    	for (FieldMetadata field : derivedFields) {
    		// Values come from getValue, so strings arrive quoted: "INSERT INTO Note (title,count)
    		// VALUES ('a',3)".
    		b.append(field.getValue(entity));
    		b.append((index<derivedFields.size()-1?",":")"));
    		index++;
    	}
		return b.toString();
	}

	public String getUpdateTableStatement(Entity entity) {
		StringBuffer b = new StringBuffer();
		b.append(String.format("UPDATE %s SET ", tableName));
    	int index = 0;
    	for (FieldMetadata field : derivedFields) {
    		// A null field value is formatted as the text null, which SQL reads as NULL. For
    		// example, this builds "UPDATE Note SET title='a',count=3 WHERE autoID=5".
    		b.append(String.format("%s=%s", field.name, field.getValue(entity)));
    		if(index<derivedFields.size()-1) {
    			b.append(",");
    		}
    		index++;
    	}
    	b.append(" WHERE autoID=").append(entity.autoID);
		return b.toString();
	}	
	
	public String getUpdateTableStatementY(Entity entity) {
		StringBuffer b = new StringBuffer();
		b.append(String.format("UPDATE %s SET ", tableName));
    	int index = 0;
    	for (FieldMetadata field : derivedFields) {
    		b.append(String.format("%s=%s", field.name, field.getValue(entity)));
    		if(index<derivedFields.size()-1) {
    			b.append(",");
    		}
    		index++;
    	}
    	// Uses the same SET list as getUpdateTableStatement, but the row is chosen by the yaopinID
    	// column matched against autoID.
    	b.append(" WHERE yaopinID=").append(entity.autoID);
		return b.toString();
	}
	
	public String getDropTableStatement() {
		return "DROP TABLE "+tableName;
	}
}
