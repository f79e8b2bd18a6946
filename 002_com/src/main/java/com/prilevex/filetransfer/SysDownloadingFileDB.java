/*
 * Each row pairs a download's URL, which deleteByUrl matches on, with the path it writes to.
 */
package com.prilevex.filetransfer;

import com.prilevex.db.Entity;

/**
 * Table of downloads in progress, so files left half-written by an interrupted run can be deleted
 * at the next start.
 */
public class SysDownloadingFileDB extends Entity {
    public String url;
    public String saveToFilePath;
}
