/*
 * Starts an activity when a broadcast with one fixed action arrives and only logs every other
 * action. The intent names an explicit component in another package, carries
 * FLAG_ACTIVITY_NEW_TASK because a receiver's context is not an activity, and passes
 * name=rebootAlarm as an extra.
 */
package com.valrara.hz.memyy.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

public class MyBroadCastReceiver extends BroadcastReceiver {
    private static final String FIRST_BOOT = "com.android.flashbar.FLASHBAR";
    private static final String ANY_DATA_STATE = "android.intent.action.ANY_DATA_STATE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.e("TAG",Build.VERSION.SDK_INT+":"+isOrderedBroadcast()+"clock start:"+action);
        if (FIRST_BOOT.equals(action)) {
            Intent mBootIntent = new Intent();
            mBootIntent.setComponent(new ComponentName("com.valrara.nz.memyy","com.valrara.nz.memyy.alarm.MainActivity"));
            mBootIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mBootIntent.putExtra("name","rebootAlarm");
            context.startActivity(mBootIntent);
        }

    }
}
