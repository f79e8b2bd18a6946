/*
 * Checks that Type.convertValue turns a String array into a List holding the same elements in
 * order.
 */
package com.prilevex;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class TypeTest {

    @Test
    public void anArrayConvertsToAList() {
        assertEquals(Arrays.asList("a", "b"), Type.convertValue(new String[]{"a", "b"}, List.class));
    }
}
