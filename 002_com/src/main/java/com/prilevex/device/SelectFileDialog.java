/*
 * Declares a multi-file picker. Set the count limit, the extensions and the list that holds the
 * selection, then show it over the given folders. getSelectedFiles gives the result once the
 * callback runs.
 */
package com.prilevex.device;

import com.prilevex.info.FolderInfo;

import java.util.ArrayList;

/**
 * The dialog that lets the user select several files out of the given folders.
 */
public abstract class SelectFileDialog {
    /**
     * The most files the user may select in one go.
     */
    public abstract void setMaxFileCount(int count);

    /**
     * The list is changed in place as the user selects.
     */
    public abstract void setSelectedFiles(ArrayList<String> selectedFiles);

    public abstract ArrayList<String> getSelectedFiles();

    public abstract void setExtensions(String... extensions);

    /**
     * callback runs once the user confirms the selection.
     */
    public abstract void show(ArrayList<FolderInfo> folders, Runnable callback);
}
