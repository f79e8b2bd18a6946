/*
 * Launches the app once in a fixed phone-sized configuration and lays its first screen out at the
 * display size. It then prints every visible text in view-tree order and saves a rendering of the
 * screen as a PNG. All of this happens in order in the single method, and collectTexts walks the
 * tree starting from the decor view.
 */
package com.valrara.hz.memyy;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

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
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AsAUser {

    @Test
    public void start() throws Exception {
        System.out.println("App server stand-in on http://127.0.0.1:" + server.port());
        Activity activity = launch();
        String name = activity.getClass().getName();

        View screen = activity.getWindow().getDecorView();
        // xhdpi is a density of 2, so the w360dp-h640dp qualifiers give a display of 720 by 1280
        // pixels.
        int width = app.getResources().getDisplayMetrics().widthPixels;
        int height = app.getResources().getDisplayMetrics().heightPixels;
        // EXACTLY specs at the display size make the decor view fill the whole display before its
        // texts are collected and it is drawn.
        screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, width, height);

        System.out.println("Started " + name);
        StringBuilder texts = new StringBuilder();
        collectTexts(screen, texts);
        System.out.println(texts.length() == 0 ? "Visible texts: (none)" : "Visible texts:\n" + texts);

        // NATIVE graphics mode makes drawing onto the ARGB_8888 bitmap produce real pixels. The
        // quality argument of 100 is ignored for lossless PNG.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("screen.png", "target/screens/first-screen.png")).getAbsoluteFile();
        // mkdirs creates the screens directory when it is missing.
        png.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen picture: " + png);
    }

    /**
     * Walks the tree depth-first, so texts come out in view-tree order. isShown is false when the
     * view or any ancestor is not visible, which skips whole hidden subtrees, and empty TextViews
     * are left out.
     */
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
