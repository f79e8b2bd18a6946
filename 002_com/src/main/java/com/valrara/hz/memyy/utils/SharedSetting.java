/*
 * Lazily created singleton over the preferences file named APP_ID. The setValueFor methods stage
 * changes in one cached editor, and those changes reach storage only when commitData runs. The
 * getValueFor methods read the preferences directly, so a read before commitData still returns the
 * old value. The boot, shutdown and first-data flags use a separate "bootState" file taken from
 * the passed Context, and each of those writes commits at once.
 */
package com.valrara.hz.memyy.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.prilevex.AppContext;

public class SharedSetting {

	public static final String APP_ID = "yyzs_hz";
	private static SharedSetting instance;

	private SharedPreferences.Editor editor;

	/**
	 * The editor is made once and then reused, so puts from several setters pile up until
	 * commitData writes them together.
	 */
	private SharedPreferences.Editor getSP() {
		if (null == editor) {
			editor = AppContext.getApplication().getSharedPreferences(APP_ID, Context.MODE_PRIVATE).edit();
		}
		return editor;
	}

	/**
	 * Does nothing if no setter has run yet; the editor is kept after commit, so later puts go
	 * into the same editor.
	 */
	public void commitData() {
		if (null != editor) {
			editor.commit();
		}
	}

	private SharedSetting() {
	}

	public static SharedSetting getInstance() {
		if (null == instance) {
			instance = new SharedSetting();
		}
		return instance;
	}

	public void setValueForString(String key, String value) {
		getSP().putString(key, value);
	}

	public String getValueForString(String key, String defValue) {
		return AppContext.getApplication().getSharedPreferences(APP_ID, Context.MODE_PRIVATE)
				.getString(key, defValue);
	}

	public void setValueForBoolean(String key, boolean value) {
		getSP().putBoolean(key, value);
	}

	public boolean getValueForBoolean(String key, boolean defValue) {
		return AppContext.getApplication().getSharedPreferences(APP_ID, Context.MODE_PRIVATE)
				.getBoolean(key, defValue);
	}

	public void saveBootStatus(Context context, boolean isBoot) {
		// commit writes the flag synchronously before this method returns, unlike the staged
		// setters above.
		SharedPreferences sp = context.getSharedPreferences("bootState", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("boot", isBoot);
		edit.commit();
	}

	public void saveShutdownStatus(Context context, boolean isShutdown) {
		SharedPreferences sp = context.getSharedPreferences("bootState", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("shutdown", isShutdown);
		edit.commit();
	}

	public void saveFirstDataStatus(Context context, boolean firstData) {
		SharedPreferences sp = context.getSharedPreferences("bootState", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("firstAnyData", firstData);
		edit.commit();
	}

	public boolean getFirstDataStatus(Context context) {
		// Each bootState getter returns false when its flag was never saved.
		SharedPreferences sp = context.getSharedPreferences("bootState", Context.MODE_PRIVATE);
		return sp.getBoolean("firstAnyData", false);
	}

	public boolean getBootStatus(Context context) {
		SharedPreferences sp = context.getSharedPreferences("bootState", Context.MODE_PRIVATE);
		return sp.getBoolean("boot", false);
	}

	public boolean getShutdownStatus(Context context) {
		SharedPreferences sp = context.getSharedPreferences("bootState", Context.MODE_PRIVATE);
		return sp.getBoolean("shutdown", false);
	}
}
