/*
 * Extracts the file entries of the zip archive at a fixed path into a target folder, creating
 * folders as needed. Both public methods call one private loop that reads entries in order from a
 * single ZipInputStream. The loop hands each non-directory entry to unzipEntry, which checks the
 * resolved path and then writes that entry's bytes from the shared stream. The overwrite flag
 * decides whether files already on disk are replaced or left alone.
 */
package com.prilevex.zip;

import com.prilevex.io.StreamWriter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 压缩文件。
 */
public class ZipFile {
    private String filePath;

    /**
     * 初始化 ZipFile 实例。
     *
     * @param filePath 压缩文件的路径。
     */
    public ZipFile(String filePath) {
        this.filePath = filePath;
    }

    /**
     * 解压缩。
     *
     * @param folderPath 解压缩到的目标文件夹路径（如果文件夹不存在，则解压缩时会首先自动根据指定路径创建文件夹）。
     */
    public void unzip(String folderPath) throws IOException {
        unzip(folderPath, false);
    }

    /**
     * 解压缩并自动替换相同文件名的文件（如果目标文件夹中存在相同文件名的文件，则直接覆盖）。
     *
     * @param folderPath 解压缩到的目标文件夹路径（如果文件夹不存在，则解压缩时会首先自动根据指定路径创建文件夹）。
     */
    public void overwrite(String folderPath) throws IOException {
        unzip(folderPath, true);
    }

    private void unzip(String folderPath, boolean overwriteExistingFiles) throws IOException {
        InputStream is = new FileInputStream(filePath);
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is));

        try {
            ZipEntry ze;

            while ((ze = zis.getNextEntry()) != null) {
                String entryName = ze.getName();

                // 跳过文件夹
                if (entryName.endsWith("/")) {
                    continue;
                }

                unzipEntry(folderPath, ze, zis, overwriteExistingFiles);
            }
        } finally {
            // Closing the ZipInputStream also closes the buffered and file streams beneath it, so
            // this one close releases the archive even when an entry throws.
            zis.close();
        }
    }

    private void unzipEntry(String folderPath, ZipEntry ze, ZipInputStream zis, boolean overwriteExistingFiles) throws IOException {
        new File(folderPath).mkdirs();
        String filePath = String.format("%s/%s", folderPath, ze.getName());

        File baseFolder = new File(String.format("%s/", folderPath)).getCanonicalFile();
        // Canonical forms resolve "..", so an entry named "../x" lands outside the folder and is
        // rejected; the IOException ends the whole extraction, and files already written stay.
        if (!isInsideFolder(baseFolder, new File(filePath).getCanonicalFile())) {
            throw new IOException("Zip entry is outside of the target folder: " + ze.getName());
        }

        // A skipped entry is never read here; the next getNextEntry call moves past its remaining
        // bytes.
        if (overwriteExistingFiles || !new File(filePath).exists()) {
            new File(filePath).getParentFile().mkdirs();
            // Only the current entry's bytes come from zis, because the stream reports end of data
            // at each entry boundary.
            new StreamWriter(new FileOutputStream(filePath)).closeTargetWhenFinish().writeStream(zis);
        }
    }

    private static boolean isInsideFolder(File folder, File file) {
        String base = folder.getPath();
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        // The separator is appended first, so base "/data/out/" accepts "/data/out/a/b.txt" but
        // rejects a sibling like "/data/outer/x".
        return file.getPath().startsWith(base);
    }
}
