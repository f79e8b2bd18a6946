package com.valrara.hz.memyy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.StandInServer;

/**
 * Start command, not a test (surefire does not pick it up by name): starts the app server's
 * stand-in (stubs.server.StandInServer, in-process on service_metadata.xml's port), launches the
 * app from its manifest as a phone would, prints the first screen's visible texts and writes a
 * picture of it, then stops the stand-in.
 *
 *   mvn -q -pl 002_com -am test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 *
 * The PNG goes to 002_com/target/screens/first-screen.png, or to -Dscreen.png=PATH.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(StandInServer.PORT);
        System.out.println("App server stand-in on http://127.0.0.1:" + server.port());
        try {
            launch();
        } finally {
            server.stop();
        }
    }

    private void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        String name = app.getPackageManager().resolveActivity(launcher, 0).activityInfo.name;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcherClass = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(launcherClass, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        int width = app.getResources().getDisplayMetrics().widthPixels;
        int height = app.getResources().getDisplayMetrics().heightPixels;
        screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, width, height);

        System.out.println("Started " + name);
        StringBuilder texts = new StringBuilder();
        collectTexts(screen, texts);
        System.out.println(texts.length() == 0 ? "Visible texts: (none)" : "Visible texts:\n" + texts);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("screen.png", "target/screens/first-screen.png")).getAbsoluteFile();
        png.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen picture: " + png);
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.append("  ").append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
