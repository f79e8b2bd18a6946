/*
 * Stores the amount and its unit as given and converts to bytes only when read.
 */
package com.prilevex;

/**
 * An amount of storage given in a unit, read back in bytes.
 */
public class StorageSize {

	public enum Unit {
		MB
	}

	private double value;
	private Unit unit;

	public StorageSize(double value, Unit unit) {
		this.value = value;
		this.unit = unit;
	}

	/**
	 * The size in bytes; 40 MB gives 41,943,040.
	 */
	public int getSize() {
		// The cast drops fractions of a byte, and 2048 MB or more gives Integer.MAX_VALUE.
		return (int) (value * 1024 * 1024);
	}
}
