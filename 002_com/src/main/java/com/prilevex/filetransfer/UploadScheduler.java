/*
 * Runs uploads on a shared concurrent task pool and relays that pool's events to upload listeners,
 * identifying each upload by the absolute path of its file. It keeps no per-upload state: progress
 * percent is passed straight through, and success hands listeners the data the upload decoded from
 * the response. Events for tasks that are not UploadTask instances are ignored, and the completion
 * and clear events are not forwarded.
 */
package com.prilevex.filetransfer;

import com.prilevex.ListenerGroup;
import com.prilevex.task.Task;
import com.prilevex.task.TaskPool;
import com.prilevex.task.TaskPoolListener;

public class UploadScheduler extends ListenerGroup<UploadSchedulerListener> implements TaskPoolListener
{
	private static UploadScheduler instance;
    private TaskPool taskPool;
    /**
     * The instance is created on the first call and registered as its own pool's listener at that
     * point, so every later pool event reaches it.
     */
    public static UploadScheduler getInstance()
    {
        if(instance == null)
        {
            instance = new UploadScheduler();
            instance.taskPool.addListener(instance);
        }
        return instance;
    }
    private UploadScheduler()
    {
        super(1);
        this.taskPool = TaskPool.obtainConcurrent();
    }

    public void addUploadListener(UploadSchedulerListener listener)
    {
        super.addListener(listener);
    }

    public void removeUploadListener(UploadSchedulerListener listener)
    {
        super.removeListener(listener);
    }

    @Override
    public void taskSubmitted(TaskPool taskPool, Task task)
    {
        if(task instanceof UploadTask)
        {
            UploadTask uploadTask = (UploadTask)task;
            for (UploadSchedulerListener listener : super.getListeners())
            {
                // Uploads are keyed by file path, so two uploads of the same file look the same to
                // listeners.
                listener.uploadSubmitted(uploadTask.getFilePath());
            }
        }
    }

    @Override
    public void taskStarted(TaskPool taskPool, Task task)
    {
        if(task instanceof UploadTask)
        {
            UploadTask uploadTask = (UploadTask)task;
            for (UploadSchedulerListener listener : super.getListeners())
            {
                listener.uploadStarted(uploadTask.getFilePath());
            }
        }
    }

    @Override
    public void onTaskProgress(TaskPool taskPool, Task task, double percent)
    {
        if(task instanceof UploadTask)
        {
            UploadTask uploadTask = (UploadTask)task;
            for (UploadSchedulerListener listener : super.getListeners())
            {
                listener.uploadProgress(uploadTask.getFilePath(), percent);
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
        if(task instanceof UploadTask)
        {
            UploadTask uploadTask = (UploadTask)task;
            for (UploadSchedulerListener listener : super.getListeners())
            {
                // Returned data is null when the uploader had no response type or was not asked to
                // decode the reply.
                listener.uploadSucceeded(uploadTask.getFilePath(), uploadTask.getReturnedData());
            }
        }
    }
    @Override
    public void taskFailed(TaskPool taskPool, Task task)
    {
        if(task instanceof UploadTask)
        {
            UploadTask uploadTask = (UploadTask)task;
            for (UploadSchedulerListener listener : super.getListeners())
            {
                listener.uploadFailed(uploadTask.getFilePath());
            }
        }
    }

    @Override
    public void cleared(TaskPool taskPool)
    {

    }
}
