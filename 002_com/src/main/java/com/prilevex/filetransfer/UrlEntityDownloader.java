/*
 * Gives entities their local file path, downloading through the shared DownloadScheduler when the
 * file is missing or already being fetched. Tracked entities are the keys of a map whose values
 * are always null. A success or failure event for a URL sets the path, or null on failure, on
 * every tracked entity whose getUrl matches, then stops tracking those entities.
 */
package com.prilevex.filetransfer;

import com.prilevex.AppContext;
import com.prilevex.StringHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class UrlEntityDownloader implements DownloadSchedulerListener
{
    private static UrlEntityDownloader instance = new UrlEntityDownloader();
    public static UrlEntityDownloader getInstance()
    {
        return instance;
    }
    private HashMap<IUrlEntity, Object> items;
    protected UrlEntityDownloader()
    {
        this.items = new HashMap<IUrlEntity, Object>();
        DownloadScheduler.getInstance().addListener(this);
    }
    public void remove(IUrlEntity urlEntity)
    {
        items.remove(urlEntity);
    }
    public void submitDownload(IUrlEntity urlEntity, String url, String filePath)
    {
        String targetPath = AppContext.getFileLocationResolver().getDownloadedFilePath(url, filePath);
        // A file already on disk is used only when no download of that URL is running, so a partly
        // written file is not handed out.
        if (DownloadScheduler.getInstance().isDownloadingUrl(url) == false && new File(targetPath).exists())
        {
            urlEntity.setFilePath(targetPath);
        }
        else
        {
            urlEntity.setFilePath(null);
            // The scheduler ignores the request if the URL is already in flight, and the entity
            // then waits for that download's result. Entities are later matched by their own
            // getUrl, not by this url argument.
            DownloadScheduler.getInstance().addDownloadTask(url, filePath, null);
            items.put(urlEntity, null);
        }
    }
    private ArrayList<IUrlEntity> findEntityByUrl(String url)
    {
        // Returns null rather than an empty list when nothing matches.
        ArrayList<IUrlEntity> matches = null;
        for (IUrlEntity item : items.keySet())
        {
            if (StringHelper.equals(item.getUrl(), url))
            {
                if (matches == null) matches = new ArrayList<IUrlEntity>();
                matches.add(item);
            }
        }
        return matches;
    }

    @Override
    public void downloadSubmitted(String url)
    {
    }

    @Override
    public void downloadStarted(String url)
    {
    }

    @Override
    public void downloadProgress(String url, DownloadTask task)
    {
    }

    @Override
    public void downloadSucceeded(String url, String savedTo)
    {
        applyFilePath(url, savedTo);
    }

    @Override
    public void downloadFailed(String url)
    {
        applyFilePath(url, null);
    }
    private void applyFilePath(String url, String targetPath)
    {
        // Matches are collected first, so the entities can be removed from the map without
        // changing it during iteration.
        ArrayList<IUrlEntity> matches = findEntityByUrl(url);
        if (matches != null)
        {
            for (IUrlEntity item : matches)
            {
                item.setFilePath(targetPath);
                this.items.remove(item);
            }
        }
    }
}
