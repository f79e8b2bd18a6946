package com.prilevex.eventing;

import android.view.MotionEvent;

/**
 * A view registered with DirectionDispatcher that handles one-finger gestures.
 */
public interface IHandleOneTouch {
    /**
     * @param direction the axis of the move
     * @param xDirection -1 left, 1 right, 0 none
     * @param yDirection -1 up, 1 down, 0 none
     */
    DispatchDecision getDecision(MotionEvent event, MoveDirection direction, int xDirection, int yDirection);

    /**
     * Whether the view scrolls along this axis, which ranks it above views that do not.
     */
    boolean isProperDirection(MoveDirection direction);

    /**
     * Another view got the gesture.
     */
    void onLose();
}
