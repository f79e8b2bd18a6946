package com.prilevex.lib;

import com.prilevex.AppContext;
import com.prilevex.filetransfer.DownloadScheduler;
import com.prilevex.filetransfer.InlineDownloadListener;

/**
 * Facade over DownloadScheduler and the app's file location resolver.
 */
public class FileLib {

    //region >> 文件操作

    /**
     * 下载文件
     * @param url URL
     * @param fileName 下载后待保存到本地的文件名
     */
    public void download(String url, String fileName){
        // Passes a null listener, so the download is handed over with no completion callback.
        download(url, fileName, null);
    }

    /**
     * 下载文件
     * @param url URL
     * @param fileName 下载后待保存到本地的文件名
     * @param listener 下载完成后的回调函数
     */
    public void download(String url, String fileName, InlineDownloadListener listener){
        DownloadScheduler.getInstance().addDownloadTask(url, fileName, listener);
    }

    /**
     * 获取文件本地绝对路径
     * @param shortFilePath  简洁/快捷/相对路径
     * @return 文件完整绝对路径
     */
    public String getFilePath(String shortFilePath) { return AppContext.getFileLocationResolver().getFilePath(shortFilePath); }

    /**
     * 获取文件夹本地绝对路径
     * @param shortFolderPath  简洁/快捷/相对路径
     * @return 文件夹完整绝对路径
     */
    public String getFolderPath(String shortFolderPath) { return AppContext.getFileLocationResolver().getFolderPath(shortFolderPath); }

    /**
     * Asks the resolver for the local path of a file downloaded from url under fileName. Pass the
     * same pair that was given to download.
     */
    public String getDownloadedFilePath(String url, String fileName){
        return AppContext.getFileLocationResolver().getDownloadedFilePath(url, fileName);
    }

    //endregion
}
