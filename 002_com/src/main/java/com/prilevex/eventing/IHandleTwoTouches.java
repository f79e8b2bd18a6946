/*
 * The two-finger counterpart of IHandleOneTouch; its decision gets only the event, with no axis.
 */
package com.prilevex.eventing;

import android.view.MotionEvent;

/**
 * A view registered with DirectionDispatcher that handles two-finger gestures.
 */
public interface IHandleTwoTouches {
    DispatchDecision getDecision(MotionEvent event);
}
