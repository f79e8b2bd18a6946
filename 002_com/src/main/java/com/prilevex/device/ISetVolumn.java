/*
 * A single setter through which a level, such as Recorder.getVolumnPercent, reaches a meter view.
 */
package com.prilevex.device;

/**
 * A volume meter view, given the input level from 0 to 1.
 */
public interface ISetVolumn {
    void setVolumnPercent(double percent);
}
