/*
 * Holds one cookie's name and value, fixed by the constructor and read through the two getters;
 * neither is checked for null.
 */
package com.prilevex.http;

/**
 * A cookie's name and value, as sent with a request or read from a response's Set-Cookie.
 */
public class Cookie {

    private String name;
    private String value;

    public Cookie(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
