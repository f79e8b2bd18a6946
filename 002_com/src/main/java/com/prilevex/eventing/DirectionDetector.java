/*
 * A shared singleton. A touch handler calls startDetect on down and continueToDetect on each move,
 * then reads getResult and the two signs. Once an axis is chosen, later moves are ignored until
 * the next startDetect, and the signs stay those of the deciding move.
 */
package com.prilevex.eventing;

import android.view.MotionEvent;

import com.prilevex.info.ScreenInfo;

/**
 * Tells the axis of a touch move once the finger has gone 8 dp from where it went down. The result
 * then holds until the next startDetect.
 */
public class DirectionDetector {

    private static DirectionDetector instance;

    /**
     * Raw screen coordinates, so a view that moves during the gesture does not change the distance
     * measured.
     */
    private float startX;
    private float startY;
    private MoveDirection result = MoveDirection.Detecting;
    private int xDirection;
    private int yDirection;

    public static DirectionDetector getInstance() {
        if (instance == null)
            instance = new DirectionDetector();
        return instance;
    }

    public void startDetect(MotionEvent event) {
        startX = event.getRawX();
        startY = event.getRawY();
        result = MoveDirection.Detecting;
        xDirection = 0;
        yDirection = 0;
    }

    public void continueToDetect(MotionEvent event) {
        if (result != MoveDirection.Detecting)
            return;
        float dx = event.getRawX() - startX;
        float dy = event.getRawY() - startY;
        // The threshold in pixels: at density 2, 8 dp is 16 px.
        float threshold = 8 * ScreenInfo.get().density;
        // Passing the threshold on either axis is enough to decide.
        if (Math.abs(dx) >= threshold || Math.abs(dy) >= threshold) {
            // Ties go to horizontal, so dx=12 and dy=-12 counts as Horizontal.
            result = Math.abs(dx) >= Math.abs(dy) ? MoveDirection.Horizontal : MoveDirection.Vertical;
            // Both signs are recorded whatever the axis: dx=-20 and dy=5 gives Horizontal, x -1
            // and y 1.
            xDirection = (int) Math.signum(dx);
            yDirection = (int) Math.signum(dy);
        }
    }

    public MoveDirection getResult() {
        return result;
    }

    public int getXDirection() {
        return xDirection;
    }

    public int getYDirection() {
        return yDirection;
    }
}
