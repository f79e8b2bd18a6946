/*
 * Registered as lifecycle callbacks, keeps a list of live activities and a current activity, and
 * passes data between screens through shared fields. Creation and resume set the current activity,
 * pushActivity starts a new one from it, and popActivity finishes it. A multi-level pop queues
 * actions that run one per resume, so each resumed activity finishes in turn until the queue
 * empties. Saved state goes to Operation, and destruction drains dialogs and aborts that
 * activity's wait-box requests.
 */
package com.prilevex.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.prilevex.dialog.DialogQueue;
import com.prilevex.eventing.DirectionDispatcher;
import com.prilevex.http.RequestContext;
import com.prilevex.operations.Operation;

import java.util.ArrayList;

public class ActivityContext implements Application.ActivityLifecycleCallbacks
{
    private Activity currentActivity;

    public Activity getCurrentActivity()
    {
        return currentActivity;
    }

    /**
     * Each change of current activity invalidates the dispatcher state, so both creation and
     * resume go through here.
     */
    private void setCurrentActivity(Activity activity)
    {
        currentActivity = activity;
        DirectionDispatcher.getInstance().invalidateState();
    }

    private ArrayList<Activity> activityStack = new ArrayList<>();

    /**
     * Actions run one per onActivityResumed, oldest first.
     */
    private ArrayList<OnResumeAction> tasks = new ArrayList<>();

    public ActivityContext()
    {
    }
	
	/**
	 * Only one set of passed and returned data exists; each push overwrites the passed data and
	 * clears any earlier result.
	 */
	private Object[] passedData;
	
	private Object[] returnData;
	
	/**
	 * An out-of-range index or missing data gives null instead of throwing.
	 */
	public Object getData(int index)
	{
		return (passedData != null && passedData.length > index ? passedData[index] : null);
	}
	
	public Object getReturnData(int index)
	{
		return (returnData != null && returnData.length > index ? returnData[index] : null);
	}

    public void pushActivity(Class<?> targetActivityClass, Object[] data)
    {
        passedData = data;
        returnData = null;

        Intent intent = new Intent(currentActivity, targetActivityClass);

        currentActivity.startActivity(intent);
    }

    /**
     * Example: a count of 3 queues two pops and then the action, and finishes the current
     * activity; the next two resumes each finish one more, and the third resume runs the action. A
     * count of 0 or 1 queues no pops.
     */
    public void popActivity(int popActivityCount, Runnable action)
    {
        for (int i = 1; i <= popActivityCount - 1; i++)
        {
            addAction(new PopActivityAction());
        }

        if (action != null)
        {
            ExecuteCodeAction a = new ExecuteCodeAction();
            a.runnable = action;
            addAction(a);
        }

        popActivity((Object[]) null);
    }
	
	public void popActivity(Object[] results)
	{
		returnData = results;

        currentActivity.finish();
	}

    public Activity[] getActivityStack()
    {
        Activity[] activities = new Activity[activityStack.size()];
        activityStack.toArray(activities);
        return activities;
    }

    private void addAction(OnResumeAction action)
    {
        tasks.add(action);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {
        activityStack.add(activity);
        setCurrentActivity(activity);

        Operation.restore(savedInstanceState);
    }

    @Override
    public void onActivityStarted(Activity activity)
    {

    }

    @Override
    public void onActivityResumed(Activity activity)
    {
        setCurrentActivity(activity);

        if (tasks.size() > 0)
        {
            OnResumeAction task = tasks.get(0);
            tasks.remove(0);

            task.execute();
        }
    }

    @Override
    public void onActivityPaused(Activity activity)
    {

    }

    @Override
    public void onActivityStopped(Activity activity)
    {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle savedInstanceState)
    {
        Operation.save(savedInstanceState);
    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {
        activityStack.remove(activity);

        DialogQueue.getInstance().drainDialogs();

        RequestContext.abortAllWaitBoxRequests(activity);
    }
}
