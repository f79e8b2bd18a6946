/*
 * Plays one file at a time: play builds a MediaPlayer, and stop, called directly, on completion or
 * after a failed start, releases it and runs the onDone callback.
 */
package com.prilevex.impl;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.prilevex.TimeSpan;
import com.prilevex.device.Player;

/**
 * Plays an audio file with MediaPlayer.
 */
public class DefaultPlayer implements Player {
    /**
     * Non-null only while a file is loaded; stop checks it so onDone runs once per play.
     */
    private MediaPlayer mediaPlayer;
    private Runnable onDone;

    @Override
    public void play(String filePath, Runnable onDone) {
        this.onDone = onDone;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                stop();
            }
        });
        try {
            mediaPlayer.setDataSource(filePath);
            // Prepares synchronously, so a bad file throws here.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            // A file that cannot be played ends at once, after play has returned: DeviceShell
            // sets up its playing state when play returns.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    stop();
                }
            });
        }
    }

    /**
     * Zero for a file that could not be played.
     */
    @Override
    public TimeSpan getDuration() {
        // The duration is read only while playing; otherwise zero.
        return TimeSpan.fromMilliseconds(mediaPlayer != null && mediaPlayer.isPlaying() ? mediaPlayer.getDuration() : 0);
    }

    @Override
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            // Runs after release, so onDone may start a new play.
            onDone.run();
        }
    }
}
