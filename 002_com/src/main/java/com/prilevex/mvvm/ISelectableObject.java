/*
 * Contract for models that expose and accept a selected state.
 */
package com.prilevex.mvvm;

public interface ISelectableObject {
    boolean isSelected();
    void setSelected(boolean selected);
}
