/*
 * Wraps one reflected field of an entity and converts between its Java value and the stored SQLite
 * form. On the way in, enums become their toString text and booleans become 1 or 0. On the way
 * out, enums go through Type.convertValue and booleans through a nonzero test.
 */
package com.prilevex.db;

import com.prilevex.Type;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class FieldMetadata {
	
	private Field field;
	public String name;
	public Class<?> type;
	
	public FieldMetadata(Field field) {
		this.field = field;
		if (!Modifier.isPublic(field.getModifiers())) {
			// Lets get and set reach private and protected fields.
			field.setAccessible(true);
		}
		this.name = field.getName();
		this.type = field.getType();
	}
	
	public String getSqlType() {
		// int, long and boolean all map to INT and double maps to FLOAT; a type not listed yields
		// null.
		return (name.equals("autoID")?"INTEGER PRIMARY KEY AUTOINCREMENT":(type.equals(String.class)?"TEXT":(type.equals(int.class)?"INT":(type.equals(long.class)?"INT":(type.equals(boolean.class)?"INT":(type.equals(double.class)?"FLOAT":(type.equals(Enum.class)?"TEXT":null)))))));
	}
	
	public Object getRawValue(Entity entity) {
		Object o = null;
		try {
			o = valueToDB(field.get(entity));
		}
		catch(Exception e) 
		{
		}
		return o;
	}
	
	public Object getValue(Entity entity) {
		Object o;
		try {
			o = getRawValue(entity);
			// A null raw value throws here and is caught, so getValue returns null for it.
			if (o.getClass().equals(String.class)) {
				// quotes are doubled so the value stays a single SQL literal
				o = String.format("'%s'", ((String) o).replace("'", "''"));
			}
		} catch (Exception e) {
			o = null;
		}
		return o;
	}
	
	public void setValue(Entity entity, Object value) {
		try {
			field.set(entity, dbToValue(value));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private Object valueToDB(Object o) {
		if(Enum.class.isAssignableFrom(type)) {
			o = o.toString();
		}
		else if(type.equals(boolean.class)) {
			o = (Boolean)o?1:0;
		}
		return o;
	}
	
	private Object dbToValue(Object o) {
		if(type.isEnum()) {
			o = Type.convertValue(o, type);
		}
		else if(type.equals(boolean.class)) {
			// Booleans arrive as the Integer that DataAccess reads with getInt, and any nonzero
			// value is true.
			o = ((Integer)o).intValue()!=0;
		}
		return o;
	}	
}
