/*
 * Base class for stored rows: save inserts while autoID is 0, which fills autoID, and updates
 * otherwise.
 */
package com.prilevex.db;

import android.util.Log;

public class Entity {

	public int autoID;

	public void save() {
		save(false);
	}
	public void save(boolean updateOnlyModifiedFields) {
		if(autoID==0)
		{
			Database.insert(this);
			Log.e("update", "autoID>0:"+autoID);
		}
		else
		{
			Log.e("update", "autoID>0:"+autoID);
			// existing rows are matched on autoID
			Database.update(this);
		}
	}

	public void save(String keyField) {
		Database.save(this, keyField);
	}

}
