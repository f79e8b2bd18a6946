package com.cucumber;

/**
 * A month of the year (1-12).
 */
public class Month extends Schedule {
}
