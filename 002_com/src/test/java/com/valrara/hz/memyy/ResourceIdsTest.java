/*
 * Compares every static field of com.prilevex.R's nested classes with the field of the same name
 * in the app's R, so each generated resource id must equal what R.java declares.
 */
package com.valrara.hz.memyy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;

/**
 * The app's R.java and aapt's com.prilevex.R, built from res/, must agree: a
 * resource that res/ defines without a pin in public.xml, or with a wrong one, fails here.
 */
public class ResourceIdsTest {

    @Test
    public void everyBuiltResourceHasTheIdOfRJava() throws Exception {
        int checked = 0;
        for (Class<?> built : com.prilevex.R.class.getClasses()) {
            // The matching nested class of R is found by its simple name. Class.forName throws if
            // R lacks that resource type, which fails the test.
            Class<?> expected = Class.forName(R.class.getName() + "$" + built.getSimpleName());
            for (Field field : built.getFields()) {
                if (!Modifier.isStatic(field.getModifiers()))
                    continue;
                String name = built.getSimpleName() + "." + field.getName();
                Field expectedField = expected.getField(field.getName());
                assertNotNull(name, expectedField);
                // int[] fields are styleable arrays and are compared element by element; every
                // other static field is compared as an int id.
                if (field.getType() == int[].class)
                    assertArrayEquals(name, (int[]) expectedField.get(null), (int[]) field.get(null));
                else
                    assertEquals(name, expectedField.getInt(null), field.getInt(null));
                checked++;
            }
        }
        // Stops an empty com.prilevex.R from passing without checking anything.
        assertEquals(true, checked > 0);
    }
}
