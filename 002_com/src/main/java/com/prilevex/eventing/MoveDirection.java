/*
 * DirectionDetector starts each touch at Detecting and moves once to one of the two axes.
 */
package com.prilevex.eventing;

/**
 * The axis a touch moves along, as DirectionDetector sees it.
 */
public enum MoveDirection {
    /**
     * Not moved far enough yet to tell.
     */
    Detecting,
    Horizontal,
    Vertical
}
