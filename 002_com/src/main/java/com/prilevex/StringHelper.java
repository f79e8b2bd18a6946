/*
 * Null-tolerant string checks that work only on the characters and never throw. isInteger reuses
 * isNullOrEmpty, so null and "" both fail before any character is read.
 */
package com.prilevex;

/**
 * String tests shared by the framework and the app.
 */
public class StringHelper {

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * Null-safe: two nulls are equal, a null and a string are not.
     */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * True for an optional minus sign followed by one or more digits, e.g. "12" or "-3".
     */
    public static boolean isInteger(String value) {
        if (isNullOrEmpty(value))
            return false;
        // A leading minus is skipped, so "-" alone leaves start equal to the length and fails
        // next, while "+5" fails in the loop.
        int start = value.charAt(0) == '-' ? 1 : 0;
        if (start == value.length())
            return false;
        for (int i = start; i < value.length(); i++) {
            char c = value.charAt(i);
            // Only ASCII digits pass, so other Unicode digits are rejected.
            if (c < '0' || c > '9')
                return false;
        }
        return true;
    }
}
