package com.prilevex.info;

import android.annotation.SuppressLint;

import com.prilevex.ds.ITree;
import com.prilevex.ds.TreeIteration;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

/**
 * It is used to get the files in the specific folder.
 */
@SuppressLint("DefaultLocale")
public class FileQuery {
    private String rootFolderPath;
    private String[] extensions;
    private TreeIteration<File> iteration;
    private int maxFileCountEachFolder;
    private ArrayList<FolderInfo> foundFolders;
    private int minFileSize;
    private int maxFileSize;

    /**
     * Whether the files of all the nested folders are gathered into a single
     * result folder for the root folder.
     */
    private boolean removeNestedFolders;

    /**
     * The folders whose path starts or ends with one of these paths, and the
     * folders below one that ends with it, are skipped in the search.
     */
    private ArrayList<String> excludedFolders;

    /**
     * Counts the files fileFilter has accepted in the current folder listing. visit resets it to
     * zero before each folder.
     */
    private int iteratedFileCount;

    private FileFilter folderFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            return file.isDirectory();
        }
    };

    private FileFilter fileFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            boolean matched = false;
            // Stops accepting once the count for this folder reaches maxFileCountEachFolder, which
            // is Integer.MAX_VALUE unless set.
            if (iteratedFileCount != maxFileCountEachFolder && file.isFile() && match(file.getAbsolutePath())) {
                // A limit of zero or less means no limit on that side, e.g. min 1024 and max 0
                // accept every file of at least 1024 bytes.
                if (minFileSize > 0 || maxFileSize > 0) {
                    int fileSize = (int) file.length();
                    if (minFileSize > 0 && fileSize < minFileSize)
                        return matched;
                    if (maxFileSize > 0 && fileSize > maxFileSize)
                        return matched;
                }
                iteratedFileCount ++;
                matched = true;
            }
            return matched;
        }
    };

    public FileQuery() {
        excludedFolders = new ArrayList<String>();
        // Excluded by default. A folder is skipped when its absolute path starts or ends with this
        // text, or holds it followed by "/".
        addExcludedFolder("Android/data");
        removeNestedFolders = true;
        maxFileCountEachFolder = Integer.MAX_VALUE;
    }

    /**
     * Sets the value of the field of {@link #rootFolderPath}.
     */
    public void setRootFolderPath(String value) {
        this.rootFolderPath = value;
    }

    /**
     * Sets the value of the field of {@link #extensions}.
     */
    public void setExtensions(String... value) {
        // Stored lower-cased, and match lower-cases the path too, so "JPG" matches "/a/b.jpg".
        this.extensions = new String[value.length];
        for (int i = 0; i <= value.length - 1; i++) {
            this.extensions[i] = value[i].toLowerCase();
        }
    }

    /**
     * Sets the value of the field of {@link #removeNestedFolders}.
     */
    public void setRemoveNestedFolders(boolean value) {
        this.removeNestedFolders = value;
    }

    /**
     * Adds a path to the field of {@link #excludedFolders}.
     */
    public void addExcludedFolder(String path) {
        this.excludedFolders.add(path);
    }

    /**
     * Sets the value of the field of {@link #maxFileCountEachFolder}.
     */
    public void setMaxFileCountEachFolder(int value) {
        this.maxFileCountEachFolder = value;
    }

    /**
     * Sets the value of the field of {@link #minFileSize}.
     */
    public void setMinFileSize(int value) {
        this.minFileSize = value;
    }

    /**
     * Sets the value of the field of {@link #maxFileSize}.
     */
    public void setMaxFileSize(int value) {
        this.maxFileSize = value;
    }

    /**
     * Gets the search result folders.
     */
    public ArrayList<FolderInfo> getItems() {
        File rootFolder = new File(rootFolderPath);
        if (!rootFolder.exists())
            return new ArrayList<FolderInfo>();

        // With nested folders removed, a single result folder for the root collects every file, so
        // the list holds exactly one entry.
        foundFolders = new ArrayList<FolderInfo>();
        if (removeNestedFolders) {
            FolderInfo folder = new FolderInfo();
            folder.setPath(rootFolderPath);
            foundFolders.add(folder);
        }

        if (iteration == null) {
            // Sub-nodes are directories only. Files are read per folder in visit.
            iteration = new TreeIteration<File>(new ITree<File>() {
                @Override
                public File getRootNode() {
                    return new File(rootFolderPath);
                }

                @Override
                public File[] getSubNodes(File node) {
                    return node.listFiles(folderFilter);
                }
            });
        }

        findFiles();
        return foundFolders;
    }

    private void visit(File directory, FolderInfo folder) {
        for (String path : excludedFolders) {
            // Tested against the absolute path, so a relative entry such as "Android/data" can
            // only match as a suffix, or as a folder above this one.
            if (directory.getAbsolutePath().endsWith(path) || directory.getAbsolutePath().startsWith(path)
                    || directory.getAbsolutePath().contains(path + "/"))
                return;
        }

        iteratedFileCount = 0;
        File[] files = directory.listFiles(fileFilter);
        if (files == null)
            return;

        for (File file : files) {
            FileInfo fileInfo = new FileInfo();
            fileInfo.setPath(file.getAbsolutePath());
            fileInfo.setSize((int) file.length());
            folder.getFiles().add(fileInfo);
            // Stops once the result folder holds maxFileCountEachFolder files. With nested folders
            // removed, this caps the total across all folders.
            if (folder.getFiles().size() == maxFileCountEachFolder)
                return;
        }
    }

    private void findFiles() {
        for (File file : iteration) {
            FolderInfo folder;
            if (!removeNestedFolders) {
                folder = new FolderInfo();
                folder.setPath(file.getAbsolutePath());
                foundFolders.add(folder);
            } else {
                folder = foundFolders.get(0);
            }

            // Once the shared root result is full, the whole walk stops.
            if (folder.getFiles().size() >= maxFileCountEachFolder)
                return;
            visit(file, folder);
        }
    }

    private boolean match(String path) {
        boolean matched = true;
        // A null or empty extension list matches every file.
        if (extensions != null && extensions.length != 0) {
            matched = false;
            for (int i = 0; i <= extensions.length - 1; i++) {
                if (path.toLowerCase().endsWith(extensions[i])) {
                    matched = true;
                    break;
                }
            }
        }
        return matched;
    }
}
