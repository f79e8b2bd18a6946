/*
 * Holds one JsonField-marked field for EntityRepository, with reflection access switched on when
 * it is built.
 */
package com.prilevex.serialization;

import java.lang.reflect.Field;

/**
 * A field marked with JsonField: its JSON key and the type its JSON value is read as.
 */
public class EntityFieldMetadata {

	public Field field;
	public String serializedName;
	/**
	 * The JsonField type when given (the element type of a list), else the field's type.
	 */
	public Class<?> type;

	public EntityFieldMetadata(Field field, JsonField jsonField) {
		this.field = field;
		this.serializedName = jsonField.name();
		// void.class is the annotation's default and means no type was given.
		this.type = jsonField.type() == void.class ? field.getType() : jsonField.type();
		// Lets reflection read and write private fields through this Field.
		field.setAccessible(true);
	}
}
