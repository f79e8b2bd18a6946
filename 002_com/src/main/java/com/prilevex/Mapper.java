/*
 * Single method from T to K, so an anonymous class can implement it.
 */
package com.prilevex;

/**
 * Maps a value to another, e.g. an item to the key it is grouped by.
 */
public interface Mapper<T, K> {
	K map(T item);
}
