/*
 * Handles the alarm broadcasts sent by the jobs in Funcs, each carrying an AlarmBean under the
 * "data" extra. For the alarm action, a clock time inside the bean's start–end window, or any
 * "five" snooze, opens the reminder activity of the package named in AppStore with the alarm
 * details, after stamping the time in the "Time" preferences. A clock time outside the window is
 * treated as expired, and Service1 is asked to cancel that alarm. For regular alarms the medicine
 * IDs come from DBService for that time, falling back to the bean's own.
 */
package com.valrara.nz.memyy.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.valrara.nz.memyy.alarm.Service1;
import com.valrara.nz.memyy.bean.AlarmBean;
import com.valrara.nz.memyy.db.DBService;
import com.valrara.nz.memyy.util.AppStore;

public class TestReceiver extends BroadcastReceiver{
	// 标记“闹钟提示”的广播
	private static final String ALARM_PROMPT="com.hz.naozhong";

	private static long lastTime=0;
	private boolean isOnly=false;
	@Override
	public  void onReceive(Context context, Intent intent)
	{
		// A broadcast without extras or without a "data" bean fails with a NullPointerException
		// when its fields are read below.
		Bundle bundle =intent.getExtras();
		AlarmBean data=bundle.getParcelable("data");
		String autoID=data.autoID;
		String action=data.action;
		String requestCode=data.requestCode;
		String time=data.time;
		String yonghuID=data.yonghuID;
		//默认为发表药品ID
		String yaopinIds=data.yaopinIds;
		String tixingFangshi=data.tixingFangshi;
		String rawId=data.rawId;
		String tixingYinyuePath=data.tixingYinyuePath;
		long clockTimeMillis=data.clockTimeMillis;
		long start=data.start;
		long end=data.end;
		String type=data.type;
		isOnly=false;

		if (ALARM_PROMPT.equals(action)){
			Log.e("TAG", ALARM_PROMPT);
			//如果时间在服用时间内，再弹出提醒
			if((clockTimeMillis>start&&clockTimeMillis<=end) || "five".equals(type)){
				SharedPreferences sp=context.getSharedPreferences("Time", Context.MODE_PRIVATE);

				// A broadcast whose clockTimeMillis equals the stored lastTime shows no prompt, so
				// one scheduled time gives one reminder.
				if(isOnly || sp.getLong("lastTime",0)==clockTimeMillis){
					isOnly=false;

				}else{
					SharedPreferences.Editor ed=sp.edit();
					ed.putLong("lastTime", clockTimeMillis);
					// commit writes synchronously, so a broadcast handled right after this one
					// already sees the new stamp.
					ed.commit();
					isOnly=true;

					lastTime=clockTimeMillis;

					Intent mIntent=new Intent();

					// The activity is addressed by explicit component in another package, and a
					// receiver context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
					mIntent.setComponent(new ComponentName(AppStore.HZ_PACKAGENAME, AppStore.HZ_PACKAGENAME_LAUNCHER));
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mIntent.putExtra("requestCode",requestCode);
					mIntent.putExtra("time",time);
					mIntent.putExtra("yonghuID",yonghuID);
					mIntent.putExtra("autoID",autoID);

					//5分钟后再次提醒
					if("five".equals(type)){
						mIntent.putExtra("action",type);
						mIntent.putExtra("yaopinIds",yaopinIds);
					}else{
						// 查询是否有指定时间服用的药品
						DBService dbService =new DBService(context);
						// time is the zero-padded "HH:mm" string built in Funcs.addAlarm, and a
						// null result keeps the bean's IDs.
						String yaopinIds2=dbService.selectTimes(time);
						if (yaopinIds2!=null) {
							mIntent.putExtra("yaopinIds",yaopinIds2);
						} else {
							mIntent.putExtra("yaopinIds",yaopinIds);
						}

					}
					mIntent.putExtra("tixingFangshi", tixingFangshi);

					mIntent.putExtra("rawId", rawId);
					mIntent.putExtra("tixingYinyuePath", tixingYinyuePath);
					context.startActivity(mIntent);

				}
			}else{
				// 闹钟过期
				Log.e("TAG", "TestReceiver:闹钟已过期"+start+":"+end);
				// The application context starts Service1 with the "cancel" name, and requestCode
				// and autoID say which alarm to drop.
				Intent intentCancel=new Intent(context.getApplicationContext(), Service1.class);
				intentCancel.putExtra("name", "cancel");
				intentCancel.putExtra("requestCode",requestCode);
				intentCancel.putExtra("autoID",autoID);
				context.startService(intentCancel);
			}
		}
	}
	
}
