/*
 * Holds one row of the data table for DBManager; getViewClass returns null.
 */
package com.valrara.hz.memyy.utils;

import com.prilevex.mvvm.IViewModel;

public class DatabaseVM implements IViewModel {

	public int id;
	public String path;
	public long shijian;
	public int yaopin_id;

	@Override
	public Class<?> getViewClass() {

		return null;
	}

}
