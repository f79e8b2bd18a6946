package com.valrara.hz.memyy.activity;

import android.app.Activity;

/**
 * Placeholder: this screen's own issue writes it. Until then only its name exists, so that the
 * screens that push it (and the splash, which reaches them) compile. It is not in the manifest.
 */
public class ShengChengErWeiMaActivity extends Activity {
}
