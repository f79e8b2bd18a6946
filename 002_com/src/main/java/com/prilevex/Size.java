/*
 * Public mutable fields, both zero until assigned.
 */
package com.prilevex;

/**
 * A width and a height in pixels.
 */
public class Size {
	public int width;
	public int height;
}
