/*
 * Full-screen blocking layer: a centred vertical panel holds a spinner above a message, and
 * setClickable makes the box consume every touch that reaches it. setIsTransparent sets the
 * background and the text colour together, so the message stays readable on either background. The
 * constructor applies the opaque look. startAnimation and stopAnimation only show or hide the
 * spinner. The panel wraps its content and is centred, so hiding the spinner recentres the
 * message.
 */
package com.prilevex.controls;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The "please wait" layer that L lays over the whole screen: a spinner and a message on a white
 * (opaque) or dimmed (transparent) background. It takes every touch, so the screen below cannot be
 * used while it shows.
 */
public class WaitBox extends FrameLayout {

    private static final int OPAQUE_BACKGROUND = Color.WHITE;
    /**
     * An ARGB colour whose alpha byte of 0x80 lets about half of the black show through.
     */
    private static final int TRANSPARENT_BACKGROUND = 0x80000000;

    private ProgressBar progressBar;
    private TextView messageTextView;

    public WaitBox(Context context) {
        super(context);
        // Consuming clicks stops touches from reaching the views under the layer.
        setClickable(true);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER_HORIZONTAL);

        progressBar = new ProgressBar(context);
        // The spinner shows no progress value, only that work is going on.
        progressBar.setIndeterminate(true);
        panel.addView(progressBar);

        messageTextView = new TextView(context);
        messageTextView.setGravity(Gravity.CENTER);
        panel.addView(messageTextView);

        addView(panel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Sets the opaque background and dark text from the start, so a box that is never
        // configured still hides the screen.
        setIsTransparent(false);
    }

    public void setMessage(String message) {
        messageTextView.setText(message);
    }

    /**
     * A transparent box dims the screen and shows the message in white; an opaque one hides it.
     */
    public void setIsTransparent(boolean transparent) {
        setBackgroundColor(transparent ? TRANSPARENT_BACKGROUND : OPAQUE_BACKGROUND);
        messageTextView.setTextColor(transparent ? Color.WHITE : Color.DKGRAY);
    }

    public void startAnimation() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the spinner and leaves the message, e.g. for L.showFail.
     */
    public void stopAnimation() {
        progressBar.setVisibility(View.GONE);
    }
}
