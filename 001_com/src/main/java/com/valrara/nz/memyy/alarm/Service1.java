/*
 * A started service that keeps an in-memory list of Jobs registered with one JobService. Each
 * start command, chosen by its "name" extra, adds jobs, cancels them, or rebuilds them from
 * DBService rows through the Funcs helpers. The jobs list and jobService belong to this instance
 * only. When the system restarts the service with a null intent, it clears every job and
 * reschedules all rows returned for "reboot". It returns START_STICKY.
 */
package com.valrara.nz.memyy.alarm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.cucumber.Job;
import com.cucumber.service.JobService;
import com.valrara.nz.memyy.bean.AlarmBean;
import com.valrara.nz.memyy.bean.NaozhongDB;
import com.valrara.nz.memyy.db.DBService;
import com.valrara.nz.memyy.set.Funcs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Service1 extends Service {

    private DBService dbService;
    /**
     * start is called at the top of every command, before any job is added or removed.
     */
    private volatile JobService jobService = new JobService();
    /**
     * onCreate sets this to "reboot" before any onStartCommand call, and nothing sets it back. So
     * the null-intent path always takes the rebuild branch.
     */
    private static String ACTION="";
    //可用创建任务集合
    private final List<Job> jobs = new ArrayList<>();

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported. The service is only driven through startService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        jobService.start(this);
        if (intent != null) {
            String name = intent.getStringExtra("name");
            // "five" passes the parcelled AlarmBean to Funcs.setFive, which receives the shared
            // jobs list and jobService.
            if (name != null && !"null".equals(name) && "five".equals(name)) {
                AlarmBean alarmBean=intent.getExtras().getParcelable("data");
                Funcs.setFive(getApplicationContext(),jobs,jobService,alarmBean);
            }else if (name != null && !"null".equals(name) && "cancel".equals(name)) {
                String requestCode = intent.getStringExtra("requestCode");
                String autoID = intent.getStringExtra("autoID");
                // An explicit Iterator is used because it is passed into Funcs.remove while the
                // loop runs.
                Iterator<Job> iter = jobs.iterator();
                while (iter.hasNext()) {
                    Job s = iter.next();
                    String rc =s.requestCode;
                    // Every job with a matching requestCode is removed: a row's weekday and time
                    // jobs share it. A missing requestCode never matches, because equals(null) is
                    // false.
                    if(rc!=null&&rc.equals(requestCode)) {
                        Log.e("TAG","闹钟取消成功!");
                        Funcs.remove(jobService,iter, s);
                        // This runs once for each matching job. A row with several jobs therefore
                        // gets its status updated several times. The text "null" counts as
                        // missing.
                        if(autoID!=null&&!"null".equals(autoID)){
                            dbService.updateZhuangtai(autoID);
                        }
                    }
                }
            }else {
                if (name != null && !"null".equals(name)) {
                    // The other names query rows using the name itself as the mode. If nothing
                    // comes back, the command only logs.
                    List<NaozhongDB> naozhongDB = dbService.select(null, name);
                    if (naozhongDB != null && naozhongDB.size() > 0) {
                        if ("backup".equals(name)) {
                            // Only the first job whose requestCode matches is removed, because of
                            // the break. MainActivity sends no requestCode with backup, so here it
                            // is null and nothing is removed before every row is scheduled again.
                            String requestCode = intent.getStringExtra("requestCode");

                            Iterator<Job> iter = jobs.iterator();
                            while (iter.hasNext()) {
                                Job s = iter.next();
                                String rc =s.requestCode;
                                if(rc!=null&&rc.equals(requestCode)) {
                                    Funcs.remove(jobService,iter, s);
                                    break;
                                }
                            }
                            // setAll is called for each returned row, not only the first.
                            for (int i = 0; i < naozhongDB.size(); i++) {
                                Funcs.setAll(this, jobs, jobService, naozhongDB.get(i));
                            }
                        } else if ("updateAlarm".equals(name)) {
                            // 002 sends no requestCode; every job of the row carries its naozhongID.
                            String requestCode = naozhongDB.get(0).naozhongID;
                            // Only the first returned row is rescheduled. Its old jobs are removed
                            // first, so a row is not scheduled twice.
                            NaozhongDB data = naozhongDB.get(0);
                            Iterator<Job> iter = jobs.iterator();
                            while (iter.hasNext()) {
                                Job s = iter.next();
                                String rc =s.requestCode;
                                if(rc!=null&&rc.equals(requestCode)) {
                                    Funcs.remove(jobService,iter, s);
                                }
                            }
                            if(data!=null) {
                                Funcs.set(this, jobs, jobService, data);
                            }
                        } else if ("reboot".equals(name)) {

                            // reboot drops every job, whatever its requestCode, and then rebuilds
                            // from all returned rows.
                            Iterator<Job> iter = jobs.iterator();
                            while (iter.hasNext()) {
                                Job s = iter.next();
                                Funcs.remove(jobService,iter, s);
                            }
                            for (int i = 0; i < naozhongDB.size(); i++) {
                                Funcs.setAll(this, jobs, jobService, naozhongDB.get(i));

                            }

                        } else if ("addAlarm".equals(name)) {
                            // Only the first returned row is scheduled, and it uses Funcs.set
                            // rather than setAll.
                            NaozhongDB data = naozhongDB.get(0);
                            if(data!=null) {
                                Funcs.set(this, jobs, jobService, data);

                            }
                        }
                    } else {
                        Log.e("TAG", " onStartCommand Not Data");
                    }
                }
            }
        }else{
            // The intent is null when Android restarts the sticky service. The rebuild matches the
            // "reboot" command but uses ACTION for the query.
            if(ACTION.equals("reboot")) {
                List<NaozhongDB> naozhongDB = dbService.select(null, ACTION);
                if (naozhongDB != null && naozhongDB.size() > 0) {
                    Iterator<Job> iter = jobs.iterator();
                    while (iter.hasNext()) {
                        Job s = iter.next();
                        Funcs.remove(jobService,iter, s);
                    }
                    for (int i = 0; i < naozhongDB.size(); i++) {
                        Funcs.setAll(this, jobs, jobService, naozhongDB.get(i));

                    }
                }
            }

        }
        // START_STICKY asks the system to recreate the service after it is killed, and the null
        // intent it then gets leads to the rebuild above.
        return START_STICKY;
    }


    @Override
    public void onCreate() {

        super.onCreate();
        // Created here, before any onStartCommand, so every command branch can use it.
        dbService = new DBService(Service1.this);
        ACTION="reboot";

    }

}
