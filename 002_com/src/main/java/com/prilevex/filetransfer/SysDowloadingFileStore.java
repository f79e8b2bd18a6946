/*
 * Static helpers over the SysDownloadingFileDB table, using the dataAccess inherited from
 * Database.
 */
package com.prilevex.filetransfer;

import com.prilevex.db.Database;
import com.prilevex.db.Entity;

import java.util.ArrayList;

/**
 * Queries on SysDownloadingFileDB.
 */
public class SysDowloadingFileStore extends Database {

    public static Iterable<SysDownloadingFile> selectAll() {
        ArrayList<SysDownloadingFile> files = new ArrayList<SysDownloadingFile>();
        // Each row comes back as a SysDownloadingFileDB and is wrapped in a SysDownloadingFile.
        for (Entity entity : dataAccess.selectAll(SysDownloadingFileDB.class)) {
            files.add(new SysDownloadingFile((SysDownloadingFileDB) entity));
        }
        return files;
    }

    public static void deleteAll() {
        dataAccess.execute("DELETE FROM SysDownloadingFileDB");
    }

    public static void deleteByUrl(String url) {
        // Single quotes are doubled inside the literal, so the URL a'b is written as 'a''b'.
        dataAccess.execute(String.format("DELETE FROM SysDownloadingFileDB WHERE url='%s'", url.replace("'", "''")));
    }
}
