package com.prilevex.serialization;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that JSON reads and writes, under the given key. Only marked fields take part.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JsonField {
	String name();

	/**
	 * The element type of a list field, since the list's type argument is erased at run time. Left
	 * out, the field's own type is used.
	 */
	Class<?> type() default void.class;
}
