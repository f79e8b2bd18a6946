/*
 * Copies the display metrics into a new ScreenInfo each time get is called, so the values follow
 * the current configuration.
 */
package com.prilevex.info;

import android.util.DisplayMetrics;

import com.prilevex.AppContext;

/**
 * The screen's size and density, read when get is called.
 */
public class ScreenInfo {

    /**
     * Pixels per dp, e.g. 2 on a 320 dpi screen.
     */
    public float density;
    /**
     * Display width in pixels.
     */
    public int widthPixel;

    public static ScreenInfo get() {
        DisplayMetrics metrics = AppContext.getApplication().getResources().getDisplayMetrics();
        ScreenInfo info = new ScreenInfo();
        info.density = metrics.density;
        info.widthPixel = metrics.widthPixels;
        return info;
    }
}
