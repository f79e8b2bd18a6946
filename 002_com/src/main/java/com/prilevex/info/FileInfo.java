/*
 * Holds a found file's path and size; both are set within the package and only the path is read
 * back.
 */
package com.prilevex.info;

/**
 * A file found by FileQuery.
 */
public class FileInfo {
    private String path;
    private int size;

    /**
     * Gets the absolute path of the file.
     */
    public String getPath() {
        return path;
    }

    void setPath(String value) {
        this.path = value;
    }

    void setSize(int value) {
        this.size = value;
    }
}
