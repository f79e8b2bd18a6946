/*
 * Measures and wipes the app's three storage roots (the downloads, picked and app files paths from
 * the file location resolver), each on a worker from the concurrent task pool. Both operations
 * walk the folder tree depth-first. The measuring walk feeds every regular file into one shared
 * AppStorageInfo, and the wipe deletes from the bottom up. Results reach the callback in the
 * task's completion step, after execute has finished.
 */
package com.prilevex.info;

import com.prilevex.AppContext;
import com.prilevex.Callback;
import com.prilevex.ObjectCallback;
import com.prilevex.task.Task;
import com.prilevex.task.TaskPool;

import java.io.File;

/**
 * The storage information of the app.
 */
public class AppStorage {
    /**
     * Gets the information for the app storage asynchronously.
     *
     * @param callback The value of the callback is {@link AppStorageInfo}.
     */
    public void getInfoAsync(final ObjectCallback<AppStorageInfo> callback) {
        TaskPool.obtainConcurrent().addTask(new Task() {
            // Built inside execute and read in onComplete, so the callback receives the totals
            // from all three roots.
            private AppStorageInfo info;

            @Override
            public void execute() throws Exception {
                info = new AppStorageInfo();
                getInfoRecursive(new File(AppContext.getFileLocationResolver().getDownloadsPath()), info);
                getInfoRecursive(new File(AppContext.getFileLocationResolver().getPickedPath()), info);
                getInfoRecursive(new File(AppContext.getFileLocationResolver().getAppFilesPath()), info);
            }

            @Override
            public void onComplete() {
                callback.run(info);
            }
        });
    }

    /**
     * Clears the app storage asynchronously. The root folders in the app
     * storage are created again after the clean.
     */
    public void clearAsync(final Callback callback) {
        TaskPool.obtainConcurrent().addTask(new Task() {
            @Override
            public void execute() throws Exception {
                clearRecursive(new File(AppContext.getFileLocationResolver().getDownloadsPath()));
                clearRecursive(new File(AppContext.getFileLocationResolver().getPickedPath()));
                clearRecursive(new File(AppContext.getFileLocationResolver().getAppFilesPath()));
                // Runs last because clearRecursive also deletes each root folder itself.
                AppContext.getFileLocationResolver().createRootFolders();
            }

            @Override
            public void onComplete() {
                callback.run();
            }
        });
    }

    /**
     * Subfolders are descended into, and only regular files are counted.
     */
    private void getInfoRecursive(File folder, AppStorageInfo info) {
        for (File file : folder.listFiles()) {
            if (file.isFile())
                info.scanFile(file);
            else
                getInfoRecursive(file, info);
        }
    }

    private void clearRecursive(File folder) {
        for (File file : folder.listFiles()) {
            if (file.isFile())
                file.delete();
            else
                clearRecursive(file);
        }
        // Comes after the loop, so the folder's files and subfolders are already gone when it is
        // deleted.
        folder.delete();
    }
}
