package com.prilevex.info;

import com.prilevex.io.Asset;

import java.util.ArrayList;

/**
 * Folder information.
 */
public class FolderInfo {
    private String path;
	private String name;
    private ArrayList<FileInfo> files;

    public FolderInfo() {
        files = new ArrayList<FileInfo>();
    }

    /**
     * Gets the path of the folder.
     */
    public String getPath() {
        return path;
    }

    /**
     * Sets the path of the folder.
     */
    void setPath(String value) {
        this.path = value;
		// The name is taken from the path by Asset and changes only when the path is set again.
		this.name = new Asset(value).getFileName();
    }

    /**
     * Gets the files in the folder.
     */
    public ArrayList<FileInfo> getFiles() {
        return files;
    }

    /**
     * Sets the files in the folder.
     */
    void setFiles(ArrayList<FileInfo> value) {
        this.files = value;
    }

	/**
	 * Gets the name of the folder.
	 */
	public String getName() {
		return name;
	}

    /**
     * Loads all these files of this folder by the specific extensions.
     */
    public void loadAllFiles(String... extensions) {
        FileQuery query = new FileQuery();
        query.setRootFolderPath(this.path);
        query.setExtensions(extensions);
        query.setRemoveNestedFolders(true);
        // Nested folders are removed, so the single result folder holds the matching files of this
        // folder and all nested ones. They replace the current list.
        this.files = query.getItems().get(0).getFiles();
    }
}
