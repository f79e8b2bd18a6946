package com.valrara.hz.memyy.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A voice note goes into DatabaseHelper's table data and comes back by its medicine's id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DBManagerTest {

	@Test
	public void voiceNoteIsAddedReadAndUpdated() {
		DBManager db = new DBManager(RuntimeEnvironment.getApplication());
		DatabaseVM vm = new DatabaseVM();
		vm.path = "/sdcard/a.amr";
		vm.shijian = 12;
		vm.yaopin_id = 5;
		db.add(vm);

		DatabaseVM read = db.getDataById(5);
		assertTrue(read.id > 0);
		assertEquals("/sdcard/a.amr", read.path);
		assertEquals(12, read.shijian);
		assertEquals(5, read.yaopin_id);

		vm.path = "/sdcard/b.amr";
		vm.shijian = 20;
		db.update(vm);
		read = db.getDataById(5);
		assertEquals("/sdcard/b.amr", read.path);
		assertEquals(20, read.shijian);
		db.closeDB();
	}
}
