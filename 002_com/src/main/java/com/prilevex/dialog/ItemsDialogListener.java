/*
 * Outcome callbacks that DialogFactory.createDropdownMenu hands to the menu.
 */
package com.prilevex.dialog;

/**
 * Told which item of a menu was picked, or that the menu was dismissed without a pick.
 */
public interface ItemsDialogListener {
    void onItemSelected(Object item);

    void onNothingSelected();
}
