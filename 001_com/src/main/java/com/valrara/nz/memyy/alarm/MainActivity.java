/*
 * A screenless activity that turns one launching intent into one command for Service1. In onCreate
 * it copies the alarm extras into a NaozhongDB row. For addAlarm and updateAlarm it stores that
 * row first. It then starts Service1 with a "name" extra that says what to do, and it closes
 * itself at once. Unknown or missing names start nothing.
 */
package com.valrara.nz.memyy.alarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valrara.nz.memyy.bean.AlarmBean;
import com.valrara.nz.memyy.bean.NaozhongDB;
import com.valrara.nz.memyy.db.DBService;

import java.util.List;

public class MainActivity extends Activity {

    /**
     * Created in onCreate. Only the addAlarm and updateAlarm branches use it.
     */
    private DBService db;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        db = new DBService(MainActivity.this);

        String yonghuAutoID = this.getIntent().getStringExtra("yonghuAutoID") ;//接收intent传来的数据

        String yonghuMing = this.getIntent().getStringExtra("yonghuMing") ;//接收intent传来的数据

        String yaopinID = this.getIntent().getStringExtra("yaopinID") ;//接收intent传来的数据

        String tixingYinyuePath = this.getIntent().getStringExtra("tixingYinyuePath") ;//接收intent传来的数据

        String tixingFangshi = this.getIntent().getStringExtra("tixingFangshi") ;//接收intent传来的数据

        String pvWeek = this.getIntent().getStringExtra("pvWeek") ;//接收intent传来的数据

        String pv = this.getIntent().getStringExtra("pv") ;//接收intent传来的数据

        String naozhongZhuangtai = this.getIntent().getStringExtra("naozhongZhuangtai") ;//接收intent传来的数据

        String tixingShijian = this.getIntent().getStringExtra("tixingShijian") ;//接收intent传来的数据

        String startRiqi = this.getIntent().getStringExtra("startRiqi") ;//接收intent传来的数据

        String endRiqi = this.getIntent().getStringExtra("endRiqi") ;//接收intent传来的数据

        String xiaoxi = this.getIntent().getStringExtra("xiaoxi") ;//接收intent传来的数据

        // The row is filled for every command, but only addAlarm and updateAlarm store it. Any
        // extra that is absent leaves its field null.
        NaozhongDB bean = new NaozhongDB();
        bean.yonghuMing= yonghuMing;
        bean.yonghuAutoID= yonghuAutoID;

        bean.yaopinID= yaopinID;
        bean.tixingFangshi= tixingFangshi;
        bean.tixingYinyuePath= tixingYinyuePath;
        bean.startRiqi= startRiqi;
        bean.endRiqi= endRiqi;
        bean.xiaoxi= xiaoxi;

        bean.tixingShijian= tixingShijian;
        bean.naozhongZhuangtai= naozhongZhuangtai;
        bean.pv= pv;
        bean.pvWeek= pvWeek;

        // name picks the branch. requestCode is forwarded only by the cancel and updateAlarm
        // branches.
        String name = this.getIntent().getStringExtra("name");
        String requestCode = this.getIntent().getStringExtra("requestCode");
        if("backup".equals(name)){

            // backup forwards only the name. Service1 reloads the matching rows from the database
            // itself.
            Intent service = new Intent(getApplicationContext(),Service1.class);
            service.putExtra("name",name);
            startService(service);
        }else if("five".equals(name)){

            // These extras are read only for "five" and go into an AlarmBean, not into the
            // database row.
            String yonghuID = this.getIntent().getStringExtra("yonghuID") ;//接收intent传来的数据
            String time = this.getIntent().getStringExtra("time") ;//接收intent传来的数据
            String yaopinIDs = this.getIntent().getStringExtra("yaopinIds") ;//接收intent传来的数据
            String rawID = this.getIntent().getStringExtra("rawId") ;//接收intent传来的数据

            AlarmBean alarmBean=new AlarmBean();
            alarmBean.yonghuID=yonghuID;
            alarmBean.time=time;
            alarmBean.yaopinIds=yaopinIDs;
            alarmBean.tixingFangshi=tixingFangshi;
            alarmBean.action="com.hz.naozhong";
            alarmBean.type="five";
            alarmBean.rawId=rawID;



            Intent service = new Intent(getApplicationContext(),Service1.class);
            service.putExtra("name",name);

            Bundle bundle=new Bundle();//存放数据
            // Service1 reads the bean back with getExtras().getParcelable("data"), so both sides
            // must use the key "data".
            bundle.putParcelable("data", alarmBean);
            service.putExtras(bundle);
            startService(service);

        }else if("cancel".equals(name)){
            String autoID = this.getIntent().getStringExtra("autoID");
            Intent service = new Intent(getApplicationContext(),Service1.class);
            service.putExtra("name",name);
            // Service1 marks the row's status only when autoID is present, so a cancel without it
            // just removes jobs.
            if(autoID!=null){
                service.putExtra("autoID",autoID);
            }
            // Appending "" turns a missing requestCode into the text "null" instead of null.
            service.putExtra("requestCode",requestCode+"");
            startService(service);

        }else if("addAlarm".equals(name)){
            // The insert happens before startService. Service1 then queries rows by the name
            // "addAlarm" and schedules the first one it gets.
            db.insert(bean);
            Intent service = new Intent(getApplicationContext(),Service1.class);
            service.putExtra("name",name);
            startService(service);

        }else if("updateAlarm".equals(name)){
            //更新
            List<NaozhongDB> data = db.select(bean.yaopinID+"","Search");
            // This is an upsert keyed on yaopinID in "Search" mode: an existing row is updated,
            // and any other case inserts a new row. A null yaopinID is searched as the text
            // "null".
            if (data != null && data.size() > 0) {
                db.update(bean);
            } else {
                db.insert(bean);
            }
            Intent service = new Intent(getApplicationContext(),Service1.class);
            service.putExtra("name",name);
            service.putExtra("requestCode",requestCode+"");
            startService(service);

        }else if("rebootAlarm".equals(name)){
            // rebootAlarm is sent as "reboot". Service1 handles it by clearing every job and
            // scheduling all rows again.
            Intent service = new Intent(getApplicationContext(),Service1.class);
            service.putExtra("name","reboot");
            startService(service);
        }
        // finish runs after every branch, including unknown names, so the activity closes right
        // after dispatching.
        finish();

    }




}
