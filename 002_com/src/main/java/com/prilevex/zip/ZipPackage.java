/*
 * Reads a zip from a path. A first pass walks the entries until it meets a file, then ZipFile
 * unpacks the package into a folder under the app files path.
 */
package com.prilevex.zip;

import com.prilevex.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * A zip file that packs a document: its entry file is the first file stored in it.
 */
public class ZipPackage {
    private String filePath;

    public ZipPackage(String filePath) {
        this.filePath = filePath;
    }

    public static boolean isPackageFile(String filePath) {
        // Case does not matter, so "DOC.ZIP" counts.
        return filePath.toLowerCase().endsWith(".zip");
    }

    /**
     * Unzips the package into a folder of the app files named after it, e.g. "doc.zip" into
     * "doc", and returns the entry file there. Null for an empty or unreadable package.
     */
    public File extractEntryFile() {
        String name = new File(filePath).getName();
        // Cuts the last four characters, the ".zip" that isPackageFile checks for.
        String folderPath = AppContext.getFileLocationResolver().getAppFilesPath() + "/" + name.substring(0, name.length() - 4);
        try {
            String entryName = null;
            ZipInputStream zis = new ZipInputStream(new FileInputStream(filePath));
            try {
                ZipEntry entry;
                // Directory entries are passed over, so a package that starts with folders still
                // yields its first file.
                while (entryName == null && (entry = zis.getNextEntry()) != null) {
                    if (!entry.isDirectory())
                        entryName = entry.getName();
                }
            } finally {
                // Closed even when reading an entry throws.
                zis.close();
            }
            if (entryName == null)
                return null;
            new ZipFile(filePath).overwrite(folderPath);
            return new File(folderPath, entryName);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
