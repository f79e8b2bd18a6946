/*
 * Turns alarm records into cucumber Jobs registered with a JobService, and each job broadcasts its
 * AlarmBean to TestReceiver when it fires. setAll and set split a record's parallel time and
 * status lists and pass each enabled time to addAlarm; setAll first requires today to fall inside
 * the record's date range. addAlarm makes one weekly job per listed weekday, and setFive schedules
 * a snooze five minutes ahead that removes itself on firing. The caller's jobs list mirrors what
 * is added to the service, so remove can drop a job from both.
 */
package com.valrara.nz.memyy.set;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cucumber.DayOfWeek;
import com.cucumber.Hour;
import com.cucumber.Job;
import com.cucumber.Minute;
import com.cucumber.Schedule;
import com.cucumber.Second;
import com.cucumber.TaskCallback;
import com.cucumber.WeekDay;
import com.cucumber.service.JobService;
import com.valrara.nz.memyy.bean.AlarmBean;
import com.valrara.nz.memyy.bean.NaozhongDB;
import com.valrara.nz.memyy.receiver.TestReceiver;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class Funcs {
	
	/**
	 * Adding five minutes rolls the hour and day too, so 23:58 gives hour 0 and minute 3. The
	 * passed bean is changed in place and travels with the job.
	 */
	public static void setFive(final Context context,final List<Job> jobs,final JobService jobService,final AlarmBean data){
		// set calendar5分钟
	    Calendar calendar = Calendar.getInstance(Locale.getDefault());
	    
	    calendar.setTimeInMillis(System.currentTimeMillis());

	    calendar.add(Calendar.MINUTE, 5);

	    // get hh:mm
	    int hour=calendar.get(Calendar.HOUR_OF_DAY);
	    final int min=calendar.get(Calendar.MINUTE);
	    
	    data.clockTimeMillis=new Date().getTime();
	    // The current millis become the snooze's own code, which the callback matches to find and
	    // remove this job.
	    data.requestCode=new Date().getTime()+"";
		Schedule schedule = Hour.at(hour)
				.with(Minute.at(min)
				.with(Second.at(0)));
		Job job = Job.with(new TaskCallback() {
		    @Override
		    public void run(Object obj) {
		        System.out.println("five:" + new Date().toString());
		    	// 发送闹钟广播
		    	AlarmBean data=(AlarmBean) obj;
		    	// A snooze reminds once: its job goes with its first firing.
		    	Iterator<Job> iter = jobs.iterator();
		    	while (iter.hasNext()) {
		    		Job s = iter.next();
		    		// Removing through the iterator lets the list shrink during the loop without a
		    		// ConcurrentModificationException.
		    		if (data.requestCode.equals(s.requestCode)) {
		    			remove(jobService, iter, s);
		    		}
		    	}
		    	
		    	Intent intent = new Intent(context,TestReceiver.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("data",data);
				intent.putExtras(bundle);
				context.sendBroadcast(intent); 
		    }
		},data).when(schedule);
		job.requestCode = data.requestCode;
		jobs.add(job);
		// add job
		jobService.addJob(job);
		// start
		jobService.start(context);
		
		Log.e("TAG", "five alarm set success!"+hour+":"+min+"\tjob.requestCode="+job.requestCode);
	}
	
	// 所有时间点
	public static void setAll(Context context,List<Job> jobs,JobService jobService,NaozhongDB db){
		// 从开始时间中计算
		// 当前时间
		long currentTime=System.currentTimeMillis();
		// Dates parse as local midnight. If either parse fails, both bounds stay 0, the check
		// below fails and no alarm is set. On the end date itself nothing is scheduled.
		DateFormat formatstart= new SimpleDateFormat("yyyy-MM-dd");
		Date start;
		Date end;
		long starttime=0;
		long endtime=0;
		try {
		    start = formatstart.parse(db.startRiqi);
		    end=formatstart.parse(db.endRiqi);
		    starttime=start.getTime();
		    endtime=end.getTime();
			    } catch (ParseException e) {
			    	Log.e("TAG", e.getMessage()+"");
			     }
		if(currentTime>starttime&&currentTime<endtime){
			// 可以设置闹钟
			// 循环添加闹钟
			String[] items1=db.tixingShijian.split(",");
			String[] items2=db.naozhongZhuangtai.split(",");

			for (int i = 0; i < items1.length; i++) {
				if("2".equals(items2[i])){
					// 如果是关闭状态，就下一个
					Log.e("TAG", "闹钟未激活");
				}else if("1".equals(items2[i])){
					addAlarm(context,jobs,jobService,items1[i],db,i);
				}
			}
		}
	}

	// set alarm
	public static void set(Context context,List<Job> jobs,JobService jobService,NaozhongDB db){
		// 循环添加闹钟
		String[] items1=db.tixingShijian.split(",");
		String[] items2=db.naozhongZhuangtai.split(",");

		for (int i = 0; i < items1.length; i++) {
			if("2".equals(items2[i])){
				// 如果是关闭状态，就下一个
				Log.e("TAG", "闹钟未激活");
			}else if("1".equals(items2[i])){
				addAlarm(context,jobs,jobService,items1[i],db,i);
			}
		}
	}
	
	/**
	 * A time that is not two numbers separated by ":" throws NumberFormatException. Each entry in
	 * db.pv maps 1 to Monday through 7 to Sunday, and other numbers to Monday. So "1,3,5" adds
	 * three jobs, each with its own bean and all with the same requestCode.
	 */
	@SuppressLint("NewApi")
	public static void addAlarm(final Context context,List<Job> jobs,JobService jobService,String time,NaozhongDB db,int index){
	    Calendar calendar = Calendar.getInstance(Locale.getDefault());
	    calendar.setTimeInMillis(System.currentTimeMillis());
	    
	    String[] items=time.split(":");
	    calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(items[0]));
	    calendar.set(Calendar.MINUTE, Integer.parseInt(items[1]));
	    // Today's date at the alarm time with zero seconds; the job stamps each firing over it.
	    calendar.set(Calendar.SECOND, 0);calendar.set(Calendar.MILLISECOND, 0);
	    

	    // get year,month,day
        int year=calendar.get(Calendar.YEAR);
        int month=calendar.get(Calendar.MONTH);
        int day=calendar.get(Calendar.DATE);
        
	    
        
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
	    int min=calendar.get(Calendar.MINUTE);
	    int sec=calendar.get(Calendar.SECOND);
	    SimpleDateFormat formatstart= new SimpleDateFormat("yyyy-MM-dd");
		Date start;
		Date end;
		long starttime=0;
		long endtime=0;
		// A failed parse leaves start and end at 0, so TestReceiver's window check fails for these
		// jobs and treats them as expired.
		try {
			 start = formatstart.parse(db.startRiqi);
			 end=formatstart.parse(db.endRiqi);
			 starttime=start.getTime();
			 endtime=end.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	    //首先获取星期数组
	    DayOfWeek dayOfWeek;
	    String[] items3=db.pv.split(",");

	    for (int i = 0; i < items3.length; i++) {
        switch (Integer.parseInt(items3[i])) {
        case 1:
        	dayOfWeek=DayOfWeek.Monday;
        	break;
        case 2:
        	dayOfWeek=DayOfWeek.Tuesday;
        	break;
        case 3:
        	dayOfWeek=DayOfWeek.Wednesday;
        	break;	
    	case 4:
    		dayOfWeek=DayOfWeek.Thursday;
        	break;
    	case 5:
    		dayOfWeek=DayOfWeek.Friday;
        	break;
    	case 6:
    		dayOfWeek=DayOfWeek.Saturday;
    		break;
    	case 7:
    		dayOfWeek=DayOfWeek.Sunday;
    		break;
    	default:
    		dayOfWeek=DayOfWeek.Monday;
    		break;
		}
		//保存
		final AlarmBean data=new AlarmBean();
		data.autoID=db.autoID+"";
		data.requestCode=db.naozhongID+"";
		data.action="com.hz.naozhong";
		// Padding turns hour 8 and minute 5 into "08:05", the form TestReceiver passes to
		// selectTimes.
		data.time=format(hour)+":"+format(min);
		data.yonghuID=db.yonghuAutoID+"";
		data.yaopinIds=db.yaopinID+"";
		data.tixingFangshi=db.tixingFangshi+"";
		data.tixingYinyuePath=db.tixingYinyuePath+"";
		data.rawId=db.tixingYinyuePath+"";
		data.clockTimeMillis=calendar.getTimeInMillis();
		data.start=starttime;
		data.end=endtime;
	    
		Schedule schedule = WeekDay.at(dayOfWeek)
		.with(Hour.at(Integer.parseInt(items[0]))
		.with(Minute.at(Integer.parseInt(items[1]))
		.with(Second.at(0))));
		
		Job job = Job.with(new TaskCallback() {
		    @Override
		    public void run(Object obj) {
		        System.out.println("Object:" + new Date().toString());
		        Log.e("TAG", "Object:" + new Date().toString());
		    	// 发送闹钟广播
		    	AlarmBean data=(AlarmBean) obj;
		    	// The minute it fires in: the receiver's window and repeat checks see each
		    	// occurrence, while jobs due at the same time share one stamp and one reminder.
		    	data.clockTimeMillis=System.currentTimeMillis()/60000*60000;
		    	
		    	Intent intent = new Intent(context,TestReceiver.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("data",data);
				intent.putExtras(bundle);
				context.sendBroadcast(intent); 
		    }
		},data).when(schedule);
		// Every weekday job of one alarm record shares this code, so a match on requestCode finds
		// all of them.
		job.requestCode = db.naozhongID+"";
		jobs.add(job);
		// add job
		jobService.addJob(job);
		}
	}
	
	// remove
	public static void remove(JobService jobService,Iterator<Job> iter,Job job){
		jobService.removeJob(job);
		iter.remove();
		Log.e("TAG", "Alarm cancel success:"+job.requestCode);
	}
	
	/**
	 * Pads one digit with a leading zero: 7 gives "07", while 12 stays "12".
	 */
	private static  String format(int x) {
        String s = "" + x;
        if (s.length() == 1)
            s = "0" + s;
        return s;
    }
}
