/*
 * Holds a compile-time debug switch, currently set to false.
 */
package com.valrara.nz.memyy.util;

public class Debug {
	
	public final static boolean DEBUG=false;
	
}
