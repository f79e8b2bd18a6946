/*
 * Schedules a reminder broadcast to MyBroadCastReceiver at a given hour and minute, and records
 * it. startAlarm turns a start date, an end date and a time of day into the next matching moment.
 * It registers a wake-up alarm for that moment, saves the alarm through NaozhongStorage and writes
 * the time string to the activity's preferences. cancel rebuilds a PendingIntent for the same
 * receiver and request code to remove the alarm. It needs startAlarm to have set am and context
 * first.
 */
package com.valrara.hz.memyy.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.prilevex.lib.L;
import com.valrara.hz.memyy.db.NaozhongLM;
import com.valrara.hz.memyy.receiver.MyBroadCastReceiver;
import com.valrara.hz.memyy.storage.NaozhongStorage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public  class AlarmManagerTest{

	private AlarmManager am;
	private Calendar calendar = Calendar.getInstance(Locale.getDefault());
	private SimpleDateFormat sdf = null;

	private int index = 1;
	private Context context;
	private String[] times = { "16:55", "17:00", "17:05", "17:10", "17:15" };
	private static PendingIntent sender = null;
	private static AlarmManagerTest instance;

	/**
	 * Returns one shared instance, made on the first call.
	 */
	public static AlarmManagerTest getInstance() {
		if (instance == null) {
			synchronized (AlarmManagerTest.class) {
				instance = new AlarmManagerTest();
			}
		}
		return instance;
	}
	public void save() {
		
	}

	/**
	 * The PendingIntent has to match the registered one, so it needs the same receiver class and
	 * the request code used in startAlarm. Before any startAlarm call am is null and nothing
	 * happens.
	 */
	public void cancel(int requestCode) {
		if (am != null) {
			Intent intent = new Intent(context,MyBroadCastReceiver.class);
			sender = PendingIntent.getBroadcast(context, requestCode, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			am.cancel(sender);
			Log.e("TAG", "Cancel");
		}
	}

	public void startAlarm(Activity context,String startRiqi,String endRiqi,int shi,int fen,int tixingPinlv,int tixingCishu,int index) {
		this.context = context;
		
		// 开始时间

		sdf = new SimpleDateFormat("yyyy-MM-dd");
		calendar.setTimeInMillis(System.currentTimeMillis());
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		long startTime = 0;
		long endTime = 0;
		// Dates use the yyyy-MM-dd form. A parse failure leaves the remaining times at 0, and
		// those are still sent as extras.
		try {
			startTime = sdf.parse(startRiqi).getTime();
			endTime = sdf.parse(endRiqi).getTime(); 
		} catch (ParseException e1) {
			e1.printStackTrace();
		} 

		calendar.setTimeInMillis(System.currentTimeMillis());
		// Sets today's date at shi:fen in the GMT+8 zone, to the whole minute.
		calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		calendar.set(Calendar.HOUR_OF_DAY, shi);
		calendar.set(Calendar.MINUTE, fen);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		long alarmTime = calendar.getTimeInMillis();

		// 设定时间已过则顺延到第二天
		if (alarmTime < System.currentTimeMillis()) {
			// For example, a call at 18:00 for 17:05 fires at 17:05 the next day; time is read
			// only after this change.
			calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + 1);
		}
		String timeStr =format(shi)+ ":" + format(fen);// 09:05
		Intent intent = new Intent(context,MyBroadCastReceiver.class);
		intent.putExtra("time", timeStr);// 在Intent中传递时间
		intent.putExtra("startTime",startTime);// 开始时间
		intent.putExtra("endTime", endTime);// 结束时间
		long time = calendar.getTimeInMillis();
		// 获取AlarmManager系统服务
		am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		intent.putExtra("ID", index);
		// The request code is the digits of the year, the zero-based month, the day and index
		// joined as text. Alarms with different index values on the same day therefore get
		// different codes; for example, index 3 appends a final 3.
		String num = calendar.get(Calendar.YEAR) + ""
				+ calendar.get(Calendar.MONTH) + ""
				+ calendar.get(Calendar.DAY_OF_MONTH) + "" + index;
		int requestCode = Integer.parseInt(num);// 请求的唯一标示
		// 获取一个PendingIntent
		sender = PendingIntent.getBroadcast(context,requestCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// From KitKat on, setExact is used because set may be delivered late there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { 
			am.setExact(AlarmManager.RTC_WAKEUP, time, sender); 
		}else{
			am.set(AlarmManager.RTC_WAKEUP, time, sender);
		}
		//把闹钟存到数据库中-------------------------------------------------------------------
		NaozhongLM naozhongLM = new NaozhongLM();
		naozhongLM.zhuangtai = 0;
		naozhongLM.yonghuMing = AppStore.name;
		naozhongLM.yonghuAutoID = AppStore.autoId;
		naozhongLM.tixingFangshi = "响铃";
		naozhongLM.tixingYinyuePath = Environment.getExternalStorageDirectory()+"/a.mp3";
		naozhongLM.tixingPinlv = tixingPinlv;
		naozhongLM.tixingCishu= tixingCishu;
		// Unlike timeStr, this time is not zero-padded: 9:5 rather than 09:05.
		naozhongLM.tixingShijian = shi+":"+fen;
		naozhongLM.startRiqi = startRiqi;
		naozhongLM.endRiqi = endRiqi;
		NaozhongStorage.saveNaozhong(naozhongLM);
		// getPreferences writes to the calling activity's private preferences, so these values
		// belong to that activity.
		SharedPreferences Preferences = context.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor preferencesEditor = Preferences.edit();
		preferencesEditor.putString("TIME1",timeStr);
		preferencesEditor.putString("requestCode", index+":::::");
		preferencesEditor.commit();
		L.showToast(new Date(calendar.getTimeInMillis())+ "闹钟时间为:" + timeStr+":");
	}

	/**
	 * Pads a one-digit value with a leading zero: 5 gives "05", and 12 stays "12".
	 */
	private String format(int x) {
		String s = "" + x;
		if (s.length() == 1)
			s = "0" + s;
		return s;
	}

}
