package com.valrara.hz.memyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.prilevex.AppContext;
import com.prilevex.db.Database;
import com.prilevex.http.ServiceMetadata;
import com.valrara.hz.memyy.activity.HuanyingActivity;
import com.valrara.hz.memyy.db.NaozhongDB;
import com.valrara.hz.memyy.tools.MyApplication;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app as its manifest starts it: MyApplication, L.init, AppContext.init, then the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Test
    public void startUpRegistersBothMetadataFilesAndOpensTheDatabase() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertTrue(AppContext.getApp().getDbClasses().contains(NaozhongDB.class));
        assertNotNull(ServiceMetadata.getInstance().findMethod("getXinbanben"));

        ArrayList<String> tables = new ArrayList<String>();
        Cursor cursor = Database.getDataAccess().getReadableDatabase()
                .rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
        while (cursor.moveToNext())
            tables.add(cursor.getString(0));
        cursor.close();
        assertTrue(tables.toString(), tables.contains("NaozhongDB"));
        assertTrue(tables.toString(), tables.contains("SysDownloadingFileDB"));
    }

    @Test
    public void theLauncherIsTheSplashWithItsAnimationRunning() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launcher, 0).activityInfo.name;
        assertEquals(HuanyingActivity.class.getName(), name);

        Activity splash = Robolectric.buildActivity(HuanyingActivity.class, launcher).setup().get();
        assertEquals(splash, AppContext.getContext());
        ImageView image = (ImageView) splash.findViewById(R.id.qidongye_ImageView);
        assertTrue(((AnimationDrawable) image.getBackground()).isRunning());
    }
}
