/*
 * Runs file downloads on a shared concurrent task pool and turns that pool's task events into
 * URL-keyed download events for registered listeners. Each in-flight download has a token in a map
 * keyed by URL. addDownloadTask creates the token, progress events update its percent, and success
 * or failure removes it. Because the same map answers isDownloadingUrl, a URL has at most one
 * queued or running download through this class at a time. Events for tasks that are not
 * DownloadTask instances are ignored.
 */
package com.prilevex.filetransfer;

import com.prilevex.AppContext;
import com.prilevex.ListenerGroup;
import com.prilevex.task.Task;
import com.prilevex.task.TaskPool;
import com.prilevex.task.TaskPoolListener;

import java.util.HashMap;

public class DownloadScheduler extends ListenerGroup<DownloadSchedulerListener> implements TaskPoolListener
{
	private static DownloadScheduler instance;
    private TaskPool taskPool;
    private HashMap<String, DownloadToken> downloadTokens;
    /**
     * The instance is created on the first call and then registered as a listener of its own pool,
     * so every later task event from that pool reaches it.
     */
    public static DownloadScheduler getInstance()
    {
        if(instance == null)
        {
            instance = new DownloadScheduler();
            instance.taskPool.addListener(instance);
        }
        return instance;
    }
    private DownloadScheduler()
    {
        super(1);
        this.taskPool = TaskPool.obtainConcurrent();
        this.downloadTokens = new HashMap<String, DownloadToken>();
    }

    public void addDownloadListener(DownloadSchedulerListener listener)
    {
        super.addListener(listener);
    }

    public void removeDownloadListener(DownloadSchedulerListener listener)
    {
        super.removeListener(listener);
    }

    @Override
    public void taskSubmitted(TaskPool taskPool, Task task)
    {
        if(task instanceof DownloadTask)
        {
            DownloadTask downloadTask = (DownloadTask)task;
            for (DownloadSchedulerListener listener : super.getListeners())
            {
                listener.downloadSubmitted(downloadTask.getUrl());
            }
        }
    }

    @Override
    public void taskStarted(TaskPool taskPool, Task task)
    {
        if(task instanceof DownloadTask)
        {
            DownloadTask downloadTask = (DownloadTask)task;
            for (DownloadSchedulerListener listener : super.getListeners())
            {
                listener.downloadStarted(downloadTask.getUrl());
            }
        }
    }

    /**
     * Stores the reported percent in the URL's token so getDownloadPercent can return it, then
     * hands listeners the task itself rather than the number.
     */
    @Override
    public void onTaskProgress(TaskPool taskPool, Task task, double percent)
    {
        if(task instanceof DownloadTask) {
            DownloadTask downloadTask = (DownloadTask) task;
            DownloadToken token = downloadTokens.get(downloadTask.getUrl());
            token.percent = percent;
            for(DownloadSchedulerListener listener : super.getListeners()) {
                listener.downloadProgress(downloadTask.getUrl(), downloadTask);
            }
        }
    }

    @Override
    public void lastTaskCompleted(TaskPool taskPool)
    {

    }

    @Override
    public void taskSucceeded(TaskPool taskPool, Task task)
    {
        if(task instanceof DownloadTask)
        {
            DownloadTask downloadTask = (DownloadTask)task;
            // The token is dropped before listeners run, so a listener reacting to this event
            // already sees isDownloadingUrl as false and can submit the URL again.
            downloadTokens.remove(downloadTask.getUrl());
            for (DownloadSchedulerListener listener : super.getListeners())
            {
                listener.downloadSucceeded(downloadTask.getUrl(), downloadTask.getTargetFilePath());
            }
        }
    }

    @Override
    public void taskFailed(TaskPool taskPool, Task task)
    {
        if(task instanceof DownloadTask)
        {
            DownloadTask downloadTask = (DownloadTask)task;
            downloadTokens.remove(downloadTask.getUrl());
            for (DownloadSchedulerListener listener : super.getListeners())
            {
                listener.downloadFailed(downloadTask.getUrl());
            }
        }
    }

    @Override
    public void cleared(TaskPool taskPool)
    {

    }

    /**
     * Queues a download of url into the path the file location resolver gives for url and
     * fileName. If the URL is already in flight the call does nothing, so a second caller's
     * listener is never attached or notified.
     */
    public void addDownloadTask(final String url, String fileName, final InlineDownloadListener listener)
    {
        if(!isDownloadingUrl(url)) {
            // The token is stored before the task is queued so that progress events for this task
            // find it in the map.
            downloadTokens.put(url, new DownloadToken(url));
            final DownloadTask task = new DownloadTask(url,  AppContext.getFileLocationResolver().getDownloadedFilePath(url, fileName));
            // With a null listener the task gets no success or fail callbacks, but scheduler
            // listeners still receive its events.
            if(listener != null) {
                task.setSuccessCallback(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null)
                            listener.succeeded(task.getTargetFilePath());
                    }
                });
                task.setFailCallback(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null)
                            listener.failed();
                    }
                });
            }
            taskPool.addTask(task);
        }
    }

    public boolean isDownloadingUrl(String url)
    {
        return downloadTokens.containsKey(url);
    }

    /**
     * URLs without a token, including finished or never-submitted ones, give 0.0.
     */
    public double getDownloadPercent(String url)
    {
        DownloadToken token = downloadTokens.get(url);
        return token == null ? 0.0 : token.percent;
    }

}
