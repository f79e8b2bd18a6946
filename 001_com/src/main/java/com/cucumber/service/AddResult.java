/*
 * Carries two int results, value and overflow, as public fields.
 */
package com.cucumber.service;

class AddResult {
    public int value;
    public int overflow;
}
