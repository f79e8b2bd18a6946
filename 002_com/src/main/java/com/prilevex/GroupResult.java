/*
 * Both fields stay null until their setters run, and the items list is stored as given.
 */
package com.prilevex;

import java.util.ArrayList;

/**
 * One group made by ListHelper.groupBy: the key shared by its items, and the items.
 */
public class GroupResult<K, T> {
	private K title;
	private ArrayList<T> items;

	public K getTitle() {
		return title;
	}

	public void setTitle(K title) {
		this.title = title;
	}

	public void setItems(ArrayList<T> items) {
		this.items = items;
	}
}
