package com.prilevex.plugins;

/**
 * The session a login plugin fills in.
 */
public class UserSession {
}
