/*
 * Lets the user create or edit a recurring medicine reminder: the dosage, meal timing, alert
 * sound, date range, weekdays and up to twenty alarm times. onCreate reads a medicine-detail
 * object and an edit marker passed in through L.getData, fills the form from that object in
 * getShuju, and copies its values into the working model sm. Each form row either opens an in-page
 * dialog that writes straight into sm, or pushes TiXingSheZhiActivity, whose result comes back
 * through L.getReturnData in onResume. Saving runs feikong, then setShuju, then
 * ServiceShell.addOrUpdateYaoPinTiXing, then setNaozhongBendi, which hands the alarm data to an
 * activity in another package. A photo carousel driven by the "lunbotu" timer and a one-time guide
 * image run alongside the form.
 */
package com.valrara.hz.memyy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilevex.StringHelper;
import com.prilevex.controls.DotControl;
import com.prilevex.controls.OnPageBoxSelectionChangedListener;
import com.prilevex.controls.PageBox;
import com.prilevex.http.DataCallback;
import com.prilevex.http.ServiceContext;
import com.prilevex.info.ScreenInfo;
import com.prilevex.lib.L;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.cellviewmodel.LunbotuVM;
import com.valrara.hz.memyy.cellviewmodel.PointVM;
import com.valrara.hz.memyy.db.NaozhongLM;
import com.valrara.hz.memyy.riqi.picker.DateTimePicker;
import com.valrara.hz.memyy.riqi.picker.Gundongqi;
import com.valrara.hz.memyy.riqi.picker.WheelPicker;
import com.valrara.hz.memyy.servicemodel.YaoPinTiXingSM;
import com.valrara.hz.memyy.servicemodel.YaoPinXiangQingSM;
import com.valrara.hz.memyy.serviceshell.ServiceShell;
import com.valrara.hz.memyy.utils.AppStore;
import com.valrara.hz.memyy.utils.AppUtils;
import com.valrara.hz.memyy.utils.DBManager;
import com.valrara.hz.memyy.utils.DatabaseVM;
import com.valrara.hz.memyy.utils.SharedSetting;
import com.valrara.hz.memyy.view.DaoHangView;
import com.valrara.hz.memyy.view.NaozhongShijianView;
import com.valrara.hz.memyy.viewlistener.OnDaoHangViewListener;
import com.valrara.hz.memyy.viewlistener.OnNaoZhongViewListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The activity listens for its own navigation bar, its row clicks and alarm-row callbacks. Its own
 * OnNaoZhongViewListener methods are empty, because setNaozhong gives each alarm row its own
 * listener.
 */
public class YaopinTixingTianjiaActivity extends Activity implements OnDaoHangViewListener,
        View.OnClickListener, OnNaoZhongViewListener {

    /**
     * Created in init. setNaozhongBendi uses it to look up the locally stored record for this
     * medicine, whose path is the recorded voice prompt.
     */
    private DBManager db = null;

    private DaoHangView daoHangView;
    private DotControl mDotControl;
    private PageBox mPageBox;
    /**
     * Validation in feikong reads the text of these views, not sm. pinlvTextView is the exception:
     * its tag holds the raw weekday string, such as "星期一,三", while its text may read "每天".
     * setNaozhongBendi and pinlvTankuang both parse the tag.
     */
    private TextView yaopinMingchengTextView, leibieTextView, meiciYongliangTextView,
            fuyongShiduanTextView, tixingShengyinTextView, zhouqiTextView, pinlvTextView;
    private RelativeLayout zhouqiRelativeLayout, meiciYongliangRelativeLayout;
    private RelativeLayout naozhongRelativeLayout;// 添加闹钟
    private RelativeLayout fuyongShiduanRelativeLayout; //饭前饭后
    private RelativeLayout tixingShengyinRelativeLayout; // 提醒声音
    private RelativeLayout pinlvRelativeLayout; // 频率

    private LinearLayout tianjiaNaozhongLinearLayout;// 添加闹钟

    /**
     * pinlvTankuang rebinds these fields every time it inflates the frequency dialog.
     * onClickListener reads them, so they refer to the most recently opened dialog.
     */
    private CheckBox meitianCheckBox, yiCheckBox, erCheckBox, sanCheckBox, siCheckBox,
            wuCheckBox, liuCheckBox, riCheckBox;// 频率

    /**
     * Filled in parallel with pointsList by initLunBo, one entry per photo URL, so page index and
     * dot index match.
     */
    private ArrayList<LunbotuVM> lunbotusList = new ArrayList<LunbotuVM>();
    private ArrayList<PointVM> pointsList = new ArrayList<PointVM>();

    /**
     * Set to true by getShuju when the detail object holds any alarm entries. setNaozhongBendi
     * uses it to choose "updateAlarm" over "addAlarm" and to set lm.autoID to 1 instead of 0.
     */
    private boolean alarmDetail; // 是否有闹钟

    /**
     * Copied from sm.tiXingLeiXing in setShuju and read in setNaozhongBendi, so setShuju has to
     * run before it. 1 means recording, 2 ringtone, 3 music and 4 vibration.
     */
    private int yuyinLeixing;
    /**
     * Holds the alarm-time rows in the same order as the children of tianjiaNaozhongLinearLayout.
     * setNaozhong appends to both together, and the delete callback removes from both, so the two
     * stay in step.
     */
    private ArrayList<NaozhongShijianView> lists;

    /**
     * Input detail from the previous screen. sm is the editable copy that is sent to the server,
     * and addTixing replaces it with the server's reply.
     */
    private YaoPinXiangQingSM yaoPinXiangQingSM;
    private YaoPinTiXingSM sm;
    private DatabaseVM databaseData;
    private MediaPlayer mediaPlayer;

    /**
     * Labels for row positions 0 to 19. setNaozhong refuses a 21st row, so any index used here
     * stays within the array.
     */
    private String[] strs = {"第一次", "第二次", "第三次", "第四次", "第五次", "第六次", "第七次", "第八次", "第九次",
            "第十次", "第十一次", "第十二次", "第十三次", "第十四次", "第十五次", "第十六次", "第十七次", "第十八次",
            "第十九次", "第二十次"};

    /**
     * Non-empty means edit mode. It selects the title and right-hand icon, what the right-hand
     * button does, which toast text is shown, and whether one or two screens are popped after
     * saving or deleting.
     */
    private String xiugaitixing = "";
    /**
     * Lets the carousel timer skip its first tick, so the first photo stays on screen for a full
     * interval.
     */
    private boolean isFirst = true;
    private boolean isWancheng = true;
    /**
     * True only until the first onResume. That first resume must not start the timer, which
     * initLunBo already scheduled; later resumes restart the timer that onPause stopped.
     */
    private boolean isLunBoing = true; // 首次进入时为true，从其他界面返回时重新启动轮播

    /**
     * Order matters here. init binds the views before getShuju writes into them. In add mode a
     * default "06:00" row is created before getShuju appends any stored alarm times. In edit mode
     * all rows come from getShuju. Without a detail object only init and the guide run, and sm
     * stays null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yaopintixingtianjia);
        yaoPinXiangQingSM = (YaoPinXiangQingSM) L.getData(0);
        xiugaitixing = (String) L.getData(2);
        init();
        yindaoTixing();
        if (yaoPinXiangQingSM != null && !StringHelper.isNullOrEmpty(String.valueOf(yaoPinXiangQingSM.huanZheDeYaoID))) {
            if (!StringHelper.isNullOrEmpty(xiugaitixing)) {
                daoHangView.setBiaoTi("编辑提醒");
                daoHangView.setYouCeTuPianRes(R.drawable.gengduo);
            } else {
                daoHangView.setBiaoTi("添加提醒");
                daoHangView.setYouCeTuPianRes(R.drawable.baocun);

                if (lists == null) {
                    lists = new ArrayList<NaozhongShijianView>();
                    setNaozhong("06:00");
                }
            }

            if (yaoPinXiangQingSM != null) {
                getShuju();
            }
        }
    }

    /**
     * Binds every view and the click routing, and greys out the value texts. The meal-timing row
     * is hidden but keeps its click listener.
     */
    private void init() {
        db = new DBManager(this);

        databaseData = new DatabaseVM();
        mediaPlayer = new MediaPlayer();
        daoHangView = (DaoHangView) findViewById(R.id.yaopintixingtianjia_DaoHangView);
        daoHangView.setZuoCeTuPianRes(R.drawable.fanhui);
        daoHangView.setOnOnDaoHangViewListener(this);

        yaopinMingchengTextView = (TextView) findViewById(R.id.yaopinmingcheng_yptxtj_TextView); // 药品名称
        leibieTextView = (TextView) findViewById(R.id.yaopinleibie_yptxtj_TextView);// 药品类别
        meiciYongliangTextView = (TextView) findViewById(R.id.meiciyongliang_huixian_TextView);// 每次用量
        fuyongShiduanTextView = (TextView) findViewById(R.id.fuyongshiduan_huixian_TextView);// 服用时段（饭前饭后）
        tixingShengyinTextView = (TextView) findViewById(R.id.tixingshengyin_huixian_TextView);// 提醒声音（哪种模式）
        zhouqiTextView = (TextView) findViewById(R.id.zhouqi_huixian_TextView);// 周期
        pinlvTextView = (TextView) findViewById(R.id.pinlv_huixian_TextView);// 频率

        meiciYongliangRelativeLayout = (RelativeLayout) findViewById(R.id.meiciyonglaing_RelativeLayout);
        fuyongShiduanRelativeLayout = (RelativeLayout) findViewById(R.id.fuyongshiduan_RelativeLayout);
        tixingShengyinRelativeLayout = (RelativeLayout) findViewById(R.id.tixingshengyin_RelativeLayout);
        zhouqiRelativeLayout = (RelativeLayout) findViewById(R.id.zhouqi_RelativeLayout);
        pinlvRelativeLayout = (RelativeLayout) findViewById(R.id.pinlv_RelativeLayout);

        tianjiaNaozhongLinearLayout = (LinearLayout) findViewById(R.id.naozhongshezhi_yptxtj_LinearLayout);
        naozhongRelativeLayout = (RelativeLayout) findViewById(R.id.tianjia_yptxtj_ImageView);

        fuyongShiduanRelativeLayout.setVisibility(View.GONE);

        naozhongRelativeLayout.setOnClickListener(this);
        meiciYongliangRelativeLayout.setOnClickListener(this);
        fuyongShiduanRelativeLayout.setOnClickListener(this);
        tixingShengyinRelativeLayout.setOnClickListener(this);

        zhouqiRelativeLayout.setOnClickListener(this);
        pinlvRelativeLayout.setOnClickListener(this);

        meiciYongliangTextView.setTextColor(getResources().getColor(R.color.huise1));
        fuyongShiduanTextView.setTextColor(getResources().getColor(R.color.huise1));
        tixingShengyinTextView.setTextColor(getResources().getColor(R.color.huise1));
        zhouqiTextView.setTextColor(getResources().getColor(R.color.huise1));
        pinlvTextView.setTextColor(getResources().getColor(R.color.huise1));

        mPageBox = (PageBox) this.findViewById(R.id.yaopinxiangqing_yptxtj_PageBox);
        mDotControl = (DotControl) this.findViewById(R.id.yaopinxiangqing_yptxtj_DotControl);
        // Keeps the dot indicator on the same index as the carousel page after each swipe or timed
        // slide.
        mPageBox.setOnSelectionChangedListener(new OnPageBoxSelectionChangedListener() {
            @Override
            public void onSelectionChanged(PageBox pageBox, int fromIndex, int toIndex) {
                mDotControl.setSelectedIndex(toIndex);
            }
        });
        mediaPlayer = MediaPlayer.create(this, R.raw.jianxin);
    }

    // 提交保存提醒
    private void addTixing() {
        if (!setShuju()) {
            return;
        }
        ServiceShell.addOrUpdateYaoPinTiXing(sm, new DataCallback<YaoPinTiXingSM>() {
            @Override
            public void run(ServiceContext context, YaoPinTiXingSM data) {
                if (context.isSucceeded()) {
                    if (data == null) {
                        if (StringHelper.isNullOrEmpty(xiugaitixing)) {
                            L.showToast("添加提醒失败");
                        } else {
                            L.showToast("编辑提醒失败");
                        }
                    } else {
                        if (StringHelper.isNullOrEmpty(xiugaitixing)) {
                            L.showToast("添加提醒成功");
                        } else {
                            L.showToast("编辑提醒成功");
                        }
                        // This must come before setNaozhongBendi, because that method reads
                        // sm.yaoPinTiXingBiaoID for lm.yaopinID, and the reply is where a newly
                        // added reminder gets that id.
                        sm = data;
                        setNaozhongBendi();

                        if (StringHelper.isNullOrEmpty(xiugaitixing)) {
                            L.pop(2, new Runnable() {
                                @Override
                                public void run() {

                                }
                            });
                        } else {
                            L.pop();
                        }
                        // The marker string is left in shared app state for another screen to read
                        // after the pop.
                        AppStore.isTiXing = "yaopintixingactivity";
                    }
                } else {
                    L.showToast("失败");
                }
            }
        });
    }

    /**
     * Copies the alarm-row times into sm.naoZhong and rejects the save on the first row whose time
     * is empty or shorter than four characters. It returns true without changes when both sm and
     * the detail object are null. The local strs shadows the label array field.
     */
    private boolean setShuju() {
        if (sm != null || yaoPinXiangQingSM != null) {
            if (lists != null) {
                String str = "";
                for (int i = 0; i < lists.size(); i++) {
                    NaozhongShijianView naozhongShijianView = lists.get(i);
                    // Builds "06:00,07:30,"; String.split drops the trailing empty piece, so
                    // naoZhong becomes ["06:00", "07:30"]. A row without its time stops the save.
                    str += naozhongShijianView.getShiJian() + ",";

                    if (StringHelper.isNullOrEmpty(naozhongShijianView.getShiJian())) {
                        L.showToast("闹钟时间不能为空");
                        return false;
                    } else {
                        if (naozhongShijianView.getShiJian().length() < 4) {
                            L.showToast("请设置闹钟时间");
                            return false;
                        }
                    }
                }
                ArrayList<String> list = new ArrayList<String>();
                // String.split drops trailing empty strings, so the final comma adds no empty
                // entry. The list is built fresh, so sm.naoZhong stops sharing the detail object's
                // list.
                String[] strs = str.split(",");
                if (strs != null) {
                    for (int i = 0; i < strs.length; i++) {
                        list.add(strs[i]);
                    }
                    sm.naoZhong = list;
                }
            }
            // The sound type is captured here at save time, so a later change in onResume has no
            // effect until the next save.
            yuyinLeixing = sm.tiXingLeiXing;
            sm.huanZheDeYaoID = yaoPinXiangQingSM.huanZheDeYaoID;
        }
        return true;
    }

    /**
     * Builds the alarm record from the displayed period, the frequency tag, the alarm rows and the
     * sound type, then sends the same values as Intent extras. The frequency tag must already be
     * set by getShuju or the frequency dialog, and the period text must contain "至".
     */
    private void setNaozhongBendi() {
        String tixingZhouqi = zhouqiTextView.getText().toString();
        String tixingPinlv = pinlvTextView.getTag().toString();
        String yaopinMingcheng = yaopinMingchengTextView.getText().toString();

        // zhouqiTextView holds "start至end", as written by getShuju and onResume, so index 0 is the
        // start date and index 1 is the end date.
        String startDate = tixingZhouqi.split("至")[0]; // 开始日期
        String endDate = tixingZhouqi.split("至")[1]; // 结束日期

        NaozhongLM lm = new NaozhongLM();
        // The value is 1 when stored alarms were loaded and 0 otherwise.
        lm.autoID = alarmDetail ? 1 : 0; // 是否有闹钟 0没有 大于0有
        lm.yonghuAutoID = AppStore.autoId;
        lm.yonghuMing = AppStore.name;
        if (yaoPinXiangQingSM != null) {
            lm.yaopinID = sm.yaoPinTiXingBiaoID + "";
            // Replaces the empty DatabaseVM created in init with the local record for this
            // medicine. Its path is used below as the recorded prompt.
            databaseData = db.getDataById(yaoPinXiangQingSM.huanZheDeYaoID);
        }
        String voicePrompt = databaseData.path;
        // Type 1 sets the path and mode only when a recording path exists, and otherwise leaves
        // both unset. Type 2 passes the raw resource id as text. Type 3 sets nothing. Type 4 sets
        // the mode alone.
        if (yuyinLeixing == 1) { //  1  录音
            if (!StringHelper.isNullOrEmpty(voicePrompt)) {
                lm.tixingYinyuePath = voicePrompt;
                lm.tixingFangshi = "1";
            }
        } else if (yuyinLeixing == 2) { // 2是铃声
            lm.tixingFangshi = "2";
            lm.tixingYinyuePath = R.raw.jianxin + "";
        } else if (yuyinLeixing == 3) {// 3是音乐

        } else if (yuyinLeixing == 4) { // 4是震动
            lm.tixingFangshi = "4";
        }
        // Drops the two-character "星期" prefix. For example, "星期一,三,日" becomes "一,三,日", which the
        // loop maps to pv "1,3,7" and pvWeek "星期一,星期三,星期日". Sunday is numbered 7.
        if (tixingPinlv.length() > 2) {
            tixingPinlv = tixingPinlv.substring(2);
        }
        String[] pvweek = tixingPinlv.split(",");

        StringBuffer week = new StringBuffer();
        StringBuffer weekIndex = new StringBuffer();

        for (int i = 0; i < pvweek.length; i++) {
            if ("一".equals(pvweek[i])) {
                weekIndex.append("1,");
                week.append("星期一,");
            } else if ("二".equals(pvweek[i])) {
                weekIndex.append("2,");
                week.append("星期二,");
            } else if ("三".equals(pvweek[i])) {
                weekIndex.append("3,");
                week.append("星期三,");
            } else if ("四".equals(pvweek[i])) {
                weekIndex.append("4,");
                week.append("星期四,");
            } else if ("五".equals(pvweek[i])) {
                weekIndex.append("5,");
                week.append("星期五,");
            } else if ("六".equals(pvweek[i])) {
                weekIndex.append("6,");
                week.append("星期六,");
            } else if ("日".equals(pvweek[i])) {
                weekIndex.append("7,");
                week.append("星期日,");
            }
        }
        // Both buffers gain one entry for each recognised day, so checking one length is enough
        // before both trailing commas are removed.
        if (weekIndex.length() > 0) {
            weekIndex.setLength(weekIndex.length() - 1);
            week.setLength(week.length() - 1);
        }
        lm.pvWeek = week.toString();
        lm.pv = weekIndex.toString();

        StringBuffer naozhongShijian = new StringBuffer();
        StringBuffer naozhongZhuangtai = new StringBuffer();
        // Joins each row's time and its xuanzhong value in row order. For two rows at 06:00 and
        // 12:00 the time string is "06:00,12:00", and the state string has two matching entries.
        for (int i = 0; i < lists.size(); i++) {
            NaozhongShijianView naozhongShijianView = lists.get(i);
            naozhongShijian.append(naozhongShijianView.getShiJian() + ",");
            naozhongZhuangtai.append(naozhongShijianView.xuanzhong + ",");
        }
        if (naozhongShijian.length() > 0) {
            naozhongShijian.setLength(naozhongShijian.length() - 1);
        }

        if (naozhongZhuangtai.length() > 0) {
            naozhongZhuangtai.setLength(naozhongZhuangtai.length() - 1);
        }

        lm.naozhongZhuangtai = naozhongZhuangtai.toString();
        lm.tixingShijian = naozhongShijian.toString();
        lm.startRiqi = startDate;
        lm.endRiqi = endDate;
        lm.isZhengdong = 1;
        lm.isXiangling = 1;
        lm.zhuangtai = 0;
        lm.xiaoxi = yaopinMingcheng;
        // Each call creates a new Date, so the three timestamps can differ by a millisecond.
        lm.gengxinShijian = new Date().getTime() + "";
        lm.naozhongID = new Date().getTime() + "";
        lm.createTime = new Date().getTime() + "";

        Log.e("TAG", "alarmDetail:" + alarmDetail + ":" + lm.tixingShijian + ":" + AppStore.autoId);
        Intent intent = new Intent();
        // An explicit component in another package receives the alarm. The "name" extra tells it
        // whether to add or update, and the other extras repeat the values gathered into lm above.
        intent.setComponent(new ComponentName("com.valrara.nz.memyy",
                "com.valrara.nz.memyy.alarm.MainActivity"));
        intent.putExtra("name", alarmDetail ? "updateAlarm" : "addAlarm");

        intent.putExtra("yonghuAutoID", AppStore.autoId + "");
        intent.putExtra("yonghuMing", AppStore.name);
        intent.putExtra("yaopinID", lm.yaopinID);
        intent.putExtra("tixingYinyuePath", lm.tixingYinyuePath);
        intent.putExtra("tixingFangshi", lm.tixingFangshi);
        intent.putExtra("pvWeek", week.toString());
        intent.putExtra("pv", weekIndex.toString());
        intent.putExtra("naozhongZhuangtai", naozhongZhuangtai.toString());
        intent.putExtra("tixingShijian", naozhongShijian.toString());
        intent.putExtra("startRiqi", startDate);
        intent.putExtra("endRiqi", endDate);
        intent.putExtra("xiaoxi", yaopinMingcheng);
        startActivity(intent);
    }

    /**
     * Confirmation dialog. Confirm pushes the alarm data and pops one or two screens. Cancel
     * deletes the stored reminder on the server, so the user has to add it again.
     */
    private void isTianjia() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_tankuang, null);
        final AlertDialog dialog = AppUtils.tanKuangYangshi(view, false);
        ((TextView) view.findViewById(R.id.tishiContentTextView)).setText("您确定同时使用多种药品吗？");
        TextView quedingTextView_dialog = (TextView) view
                .findViewById(R.id.yesTextView_dialog);
        quedingTextView_dialog.setText("确定");
        TextView noTextView_dialog = (TextView) view
                .findViewById(R.id.noTextView_dialog);
        noTextView_dialog.setText("取消");
        quedingTextView_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                setNaozhongBendi();

                if (StringHelper.isNullOrEmpty(xiugaitixing)) {
                    L.pop(2, new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                } else {
                    L.pop();
                }
                AppStore.isTiXing = "yaopintixing";
            }
        });
        noTextView_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The server delete runs only for a stored reminder, meaning a non-zero id.
                // Otherwise cancel just closes the dialog.
                if (yaoPinXiangQingSM != null && yaoPinXiangQingSM.yaoPinTiXingBiaoID != 0) {
                    ServiceShell.deleteYaoPinTiXing(yaoPinXiangQingSM.yaoPinTiXingBiaoID, new DataCallback<Boolean>() {
                        @Override
                        public void run(ServiceContext context, Boolean data) {
                            if (context.isSucceeded()) {
                                if (data) {
                                    dialog.dismiss();
                                    L.showToast("取消成功，请重新添加该药品的用药提醒");
                                    L.pop();
                                } else {
                                    L.showToast("取消失败，请重新取消");
                                }
                            } else {
                                L.showToast("取消失败，请重新取消");
                            }
                        }
                    });
                }
            }
        });
    }

    // 频率弹框中各选项的点击事件
    View.OnClickListener onClickListener = new View.OnClickListener() {

        // Handles clicks in the frequency dialog. A row click toggles its checkbox by hand. A
        // checkbox click has already toggled the box, so it only resyncs. Day-row clicks do not
        // re-evaluate 每天; only direct clicks on a day checkbox do.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.meitian_RelativeLayout:
                    // Toggling 每天 copies its new state to all seven days. For example, unchecking
                    // it clears every day.
                    meitianCheckBox.toggle();
                    allCheck(meitianCheckBox.isChecked());
                    break;
                case R.id.meitian_yptxtj_CheckBox:
                    allCheck(meitianCheckBox.isChecked());
                    break;
                case R.id.yi_RelativeLayout:
                    yiCheckBox.toggle();
                    break;
                case R.id.yi_yptxtj_CheckBox:
                case R.id.er_yptxtj_CheckBox:
                case R.id.san_yptxtj_CheckBox:
                case R.id.si_yptxtj_CheckBox:
                case R.id.wu_yptxtj_CheckBox:
                case R.id.liu_yptxtj_CheckBox:
                case R.id.ri_yptxtj_CheckBox:
                    // 每天 ends up checked exactly when all seven day boxes are checked, and
                    // unchecked as soon as any one is clear.
                    if (yiCheckBox.isChecked() && erCheckBox.isChecked() && sanCheckBox.isChecked()
                            && siCheckBox.isChecked() && wuCheckBox.isChecked() && liuCheckBox.isChecked()
                            && riCheckBox.isChecked()) {
                        meitianCheckBox.setChecked(true);
                    } else {
                        meitianCheckBox.setChecked(false);
                    }
                    break;
                case R.id.er_RelativeLayout:
                    erCheckBox.toggle();
                    break;
                case R.id.san_RelativeLayout:
                    sanCheckBox.toggle();
                    break;
                case R.id.si_RelativeLayout:
                    siCheckBox.toggle();
                    break;
                case R.id.wu_RelativeLayout:
                    wuCheckBox.toggle();
                    break;
                case R.id.liu_RelativeLayout:
                    liuCheckBox.toggle();
                    break;
                case R.id.ri_RelativeLayout:
                    riCheckBox.toggle();
                    break;
                default:
                    break;
            }
        }
    };


    // 加载轮播图，并隔五秒轮播一次
    private void initLunBo(String tDrugphoto) {
        // Each comma-separated URL gets one page and one dot, and the first dot starts selected.
        // The string arrives already stripped of its trailing comma by getShuju.
        String[] tDrugphotos = tDrugphoto.split(",");
        for (int i = 0; i < tDrugphotos.length; i++) {
            PointVM pointVM = new PointVM();
            if (i == 0) {
                pointVM.isSelected = true;
            }
            pointsList.add(pointVM);

            LunbotuVM vm = new LunbotuVM();
            vm.url = tDrugphotos[i];
            lunbotusList.add(vm);
        }
        mPageBox.setCircular(true);
        mDotControl.setItems(pointsList);
        mPageBox.setItems(lunbotusList);

        // The timer named "lunbotu" fires every 5 seconds on the UI thread. onPause stops it,
        // onResume restarts it, and onDestroy removes it by the same name.
        L.timer.ui("lunbotu", 5d, new Runnable() {
            @Override
            public void run() {
                if (isFirst) {
                    isFirst = false;
                } else {
                    mPageBox.slideToNextPage();
                }
            }
        });
    }

    // 多选框的全选框
    public void allCheck(boolean meitian) {
        // Sets all seven day boxes to the given state. The 每天 box itself is left for the caller.
        yiCheckBox.setChecked(meitian);
        erCheckBox.setChecked(meitian);
        sanCheckBox.setChecked(meitian);
        siCheckBox.setChecked(meitian);
        wuCheckBox.setChecked(meitian);
        liuCheckBox.setChecked(meitian);
        riCheckBox.setChecked(meitian);
    }

    /**
     * Appends one alarm row showing the given time, which may be empty. Rows are capped at 20.
     * With 3 existing rows the new row gets index 3 and the label "第四次". At 20 rows a toast is
     * shown and the new view is discarded.
     */
    private void setNaozhong(String shijian) {
        if (lists == null) {
            lists = new ArrayList<NaozhongShijianView>();
        }

        final NaozhongShijianView naozhongShijianView = new NaozhongShijianView(this);
        naozhongShijianView.setZhongJianTextView(shijian);
        naozhongShijianView.setYouCeTuPianRes(R.drawable.shanchu_naozhong);
        // The child count before adding is the new row's position. It is captured here for the
        // time picker callback.
        final int indexNaozhong = tianjiaNaozhongLinearLayout.getChildCount();

        if (indexNaozhong == 20) {
            L.showToast("最多设置20次闹钟");
        } else {
            naozhongShijianView.setZuoCeTextView(strs[indexNaozhong]);
            naozhongShijianView.setOnNaoZhongViewListener(new OnNaoZhongViewListener() {
                @Override
                public void setZhongjianDianJi(NaozhongShijianView naozhongShijianView) {
                    setTimeDay(naozhongShijianView, indexNaozhong);
                }

                @Override
                public void setYouCeDianJi(NaozhongShijianView naozhongShijianView) {
                    // The last remaining row cannot be deleted. After a removal every row is
                    // relabelled from strs by its new position so the labels stay contiguous. If
                    // one row is left, its delete icon is hidden.
                    if (lists.size() != 1) {
                        lists.remove(naozhongShijianView);
                        tianjiaNaozhongLinearLayout.removeView(naozhongShijianView);
                        for (int i = 0; i < tianjiaNaozhongLinearLayout.getChildCount(); i++) {
                            NaozhongShijianView naozhongShijianView1 = (NaozhongShijianView) tianjiaNaozhongLinearLayout
                                    .getChildAt(i);
                            naozhongShijianView1.setZuoCeTextView(strs[i]);
                        }
                        if (tianjiaNaozhongLinearLayout.getChildCount() == 1) {
                            NaozhongShijianView shijianView = (NaozhongShijianView) tianjiaNaozhongLinearLayout
                                    .getChildAt(0);
                            shijianView.shanchuImageView.setVisibility(View.GONE);
                        }
                    }
                }
            });

            tianjiaNaozhongLinearLayout.addView(naozhongShijianView);
            lists.add(naozhongShijianView);

            // A single row hides its delete icon. Once a second row exists, the first row's icon
            // is shown again.
            if (tianjiaNaozhongLinearLayout.getChildCount() == 1) {
                NaozhongShijianView naozhongShijianView2 = (NaozhongShijianView) tianjiaNaozhongLinearLayout
                        .getChildAt(0);
                naozhongShijianView2.shanchuImageView.setVisibility(View.GONE);
            }
            if (tianjiaNaozhongLinearLayout.getChildCount() > 1) {
                NaozhongShijianView naozhongShijianView2 = (NaozhongShijianView) tianjiaNaozhongLinearLayout
                        .getChildAt(0);
                naozhongShijianView2.shanchuImageView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Opens an hour-and-minute picker starting at the current time. On submit the choice is
     * formatted as HH:mm and compared with every other row. A match shows "时间不能相同" and leaves this
     * row unchanged. For example, rows at 06:00 and 12:00, with 06:00 picked on the second row,
     * keep 12:00.
     */
    private void setTimeDay(final NaozhongShijianView view, int position) {
        Calendar ca = Calendar.getInstance();
        int year = ca.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 gives the usual 1–12.
        int month = ca.get(Calendar.MONTH) + 1;
        int day = ca.get(Calendar.DAY_OF_MONTH);

        DateTimePicker picker = new DateTimePicker(this);
        picker.setMode(DateTimePicker.Mode.HOUR_MINUTE);
        picker.setRange(1990, 2016);
        picker.setSelectedDate(year, month, day);
        picker.setDate(System.currentTimeMillis());
        picker.setVisibleItems(3);
        picker.setOnWheelListener(new WheelPicker.OnWheelListener<Date>() {
            @Override
            public void onSubmit(Date result) {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                String shijian = sdf.format(result);
                for (NaozhongShijianView naozhongShijianView : lists) {
                    if (naozhongShijianView != view) {
                        if (naozhongShijianView.getShiJian().equals(sdf.format(result))) {
                            L.showToast("时间不能相同");
                            return;
                        }
                    }
                }
                view.shijianTextView.setText(shijian);
            }
        });
        picker.showAtDialog();
    }

    /**
     * Builds the frequency dialog, rebinds the checkbox fields to it, and pre-checks the days
     * found in pinlvTextView's tag. Confirm writes the result to the text, the tag and
     * sm.yongYaoPinLv together.
     */
    private void pinlvTankuang() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_pinlv, null);
        final AlertDialog dialog = AppUtils.tanKuang(view);

        // 每一个选择
        RelativeLayout meitianRelativeLayout = (RelativeLayout) view
                .findViewById(R.id.meitian_RelativeLayout);
        RelativeLayout yiRelativeLayout = (RelativeLayout) view.findViewById(R.id.yi_RelativeLayout);
        RelativeLayout erRelativeLayout = (RelativeLayout) view.findViewById(R.id.er_RelativeLayout);
        RelativeLayout sanRelativeLayout = (RelativeLayout) view
                .findViewById(R.id.san_RelativeLayout);
        RelativeLayout siRelativeLayout = (RelativeLayout) view.findViewById(R.id.si_RelativeLayout);
        RelativeLayout wuRelativeLayout = (RelativeLayout) view.findViewById(R.id.wu_RelativeLayout);
        RelativeLayout liuRelativeLayout = (RelativeLayout) view
                .findViewById(R.id.liu_RelativeLayout);
        RelativeLayout riRelativeLayout = (RelativeLayout) view.findViewById(R.id.ri_RelativeLayout);

        meitianRelativeLayout.setOnClickListener(onClickListener);
        yiRelativeLayout.setOnClickListener(onClickListener);
        erRelativeLayout.setOnClickListener(onClickListener);
        sanRelativeLayout.setOnClickListener(onClickListener);
        siRelativeLayout.setOnClickListener(onClickListener);
        wuRelativeLayout.setOnClickListener(onClickListener);
        liuRelativeLayout.setOnClickListener(onClickListener);
        riRelativeLayout.setOnClickListener(onClickListener);

        // 取消 确定按钮
        TextView quxiao = (TextView) view.findViewById(R.id.quxiao_pinlv_TextView);
        TextView queding = (TextView) view.findViewById(R.id.queding_pinlv_TextView);

        meitianCheckBox = (CheckBox) view.findViewById(R.id.meitian_yptxtj_CheckBox);
        yiCheckBox = (CheckBox) view.findViewById(R.id.yi_yptxtj_CheckBox);
        erCheckBox = (CheckBox) view.findViewById(R.id.er_yptxtj_CheckBox);
        sanCheckBox = (CheckBox) view.findViewById(R.id.san_yptxtj_CheckBox);
        siCheckBox = (CheckBox) view.findViewById(R.id.si_yptxtj_CheckBox);
        wuCheckBox = (CheckBox) view.findViewById(R.id.wu_yptxtj_CheckBox);
        liuCheckBox = (CheckBox) view.findViewById(R.id.liu_yptxtj_CheckBox);
        riCheckBox = (CheckBox) view.findViewById(R.id.ri_yptxtj_CheckBox);

        // Concatenating with "" turns a missing tag into the text "null", so that case is excluded
        // explicitly. Requiring at least 3 characters means "星期" plus at least one day.
        String s = pinlvTextView.getTag() + "";
        if (s != null && !"null".equals(s) && s.length() >= 3) {
            s = s.substring(2);
            String[] split = s.split(",");
            for (int i = 0; i < split.length; i++) {
                if ("一".equals(split[i])) {
                    yiCheckBox.setChecked(true);
                } else if ("二".equals(split[i])) {
                    erCheckBox.setChecked(true);
                } else if ("三".equals(split[i])) {
                    sanCheckBox.setChecked(true);
                } else if ("四".equals(split[i])) {
                    siCheckBox.setChecked(true);
                } else if ("五".equals(split[i])) {
                    wuCheckBox.setChecked(true);
                } else if ("六".equals(split[i])) {
                    liuCheckBox.setChecked(true);
                } else if ("日".equals(split[i])) {
                    riCheckBox.setChecked(true);
                }
            }
            // Seven parsed entries mark 每天. For example, "星期一,二,三,四,五,六,日" splits into seven
            // pieces.
            if (split.length == 7) {
                meitianCheckBox.setChecked(true);
            }
        }

        meitianCheckBox.setOnClickListener(onClickListener);
        yiCheckBox.setOnClickListener(onClickListener);
        erCheckBox.setOnClickListener(onClickListener);
        sanCheckBox.setOnClickListener(onClickListener);
        siCheckBox.setOnClickListener(onClickListener);
        wuCheckBox.setOnClickListener(onClickListener);
        liuCheckBox.setOnClickListener(onClickListener);
        riCheckBox.setOnClickListener(onClickListener);

        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens, and the dialog stays open, while sm is null.
                if (sm != null) {
                    dialog.dismiss();
                    StringBuffer sb = new StringBuffer();
                    if (meitianCheckBox.isChecked()) {
                        // For every day, the tag stores the full weekday list while the text shows
                        // "每天". setNaozhongBendi and a later pinlvTankuang both parse the tag.
                        sb.append("星期一,二,三,四,五,六,日");
                        pinlvTextView.setText("每天");
                        pinlvTextView.setTag(sb.toString());
                        sm.yongYaoPinLv = sb.toString();
                    } else {
                        sb.setLength(0);
                        sb.append("星期");
                        if (yiCheckBox.isChecked()) {
                            sb.append("一,");
                        }
                        if (erCheckBox.isChecked()) {
                            sb.append("二,");
                        }
                        if (sanCheckBox.isChecked()) {
                            sb.append("三,");
                        }
                        if (siCheckBox.isChecked()) {
                            sb.append("四,");
                        }
                        if (wuCheckBox.isChecked()) {
                            sb.append("五,");
                        }
                        if (liuCheckBox.isChecked()) {
                            sb.append("六,");
                        }
                        if (riCheckBox.isChecked()) {
                            sb.append("日,");
                        }
                        // "星期" is 2 characters and each day adds 2, so any checked day makes the
                        // length at least 4. For example, 一 and 三 give "星期一,三," and then "星期一,三".
                        // With no day checked the text becomes empty, and feikong asks for a
                        // frequency.
                        if (sb.length() > 3) {
                            sb.setLength(sb.length() - 1);
                        } else {
                            sb.setLength(0);
                        }
                        pinlvTextView.setText(sb.toString());
                        pinlvTextView.setTag(sb.toString());
                        sm.yongYaoPinLv = sb.toString();
                    }
                }
            }
        });

        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void setZuoCeDianJi(DaoHangView daoHangView) {
        L.pop();
    }

    /**
     * A save starts only after feikong passes. Edit mode opens the menu from gengduo; add mode
     * saves directly.
     */
    @Override
    public void setYouCeDianJi(DaoHangView daoHangView) {
        if (feikong()) {
            if (!StringHelper.isNullOrEmpty(xiugaitixing)) {
                gengduo();
            } else {
                addTixing();
            }
        }
    }

    /**
     * Created by gengduo and dismissed in onPause so it does not outlive the visible screen.
     */
    private PopupWindow mPopupWindow;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        L.timer.remove("lunbotu");
    }

    /**
     * Reads the result left by TiXingSheZhiActivity. Type "1" is meal timing, "2" is the sound
     * type and "3" is the period. Types "1" and "2" go through Integer.parseInt, which throws
     * NumberFormatException on non-numeric text. Any non-null type needs sm to exist.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!isLunBoing) {
            L.timer.start("lunbotu");
        }
        // Cleared after the first resume so that every later resume restarts the carousel timer.
        isLunBoing = false;
        String type = (String) L.getReturnData(0);
        String data = (String) L.getReturnData(1);
        String data1 = (String) L.getReturnData(2);
        if ("1".equals(type)) { // 饭前饭后
            sm.fuYongShiDuan = Integer.parseInt(data);
            if (1 == sm.fuYongShiDuan) {
                fuyongShiduanTextView.setText("饭前");
            } else if (2 == sm.fuYongShiDuan) {
                fuyongShiduanTextView.setText("饭后");
            }
        } else if ("2".equals(type)) { // 提醒类型
            sm.tiXingLeiXing = Integer.parseInt(data);
            // Type 3 updates sm but leaves the label unchanged, because only types 1, 2 and 4 have
            // a label here.
            if (1 == sm.tiXingLeiXing) {
                tixingShengyinTextView.setText("录音");
            } else if (2 == sm.tiXingLeiXing) {
                tixingShengyinTextView.setText("铃声");
            } else if (4 == sm.tiXingLeiXing) {
                tixingShengyinTextView.setText("震动");
            }
        } else if ("3".equals(type)) { // 提醒的周期
            sm.kaiShiShiJian = data;
            sm.jieShuShiJian = data1;

            // The period text is replaced only when both dates came back, and it uses the same
            // "start至end" form that setNaozhongBendi splits.
            if (sm.kaiShiShiJian != null && sm.jieShuShiJian != null) {
                zhouqiTextView.setText(sm.kaiShiShiJian + "至" + sm.jieShuShiJian);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        L.timer.stop("lunbotu");
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Routes each form row. Rows backed by TiXingSheZhiActivity pass the type code plus the
     * current value so that screen can preselect it. The answer arrives in onResume.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.meiciyonglaing_RelativeLayout: // 每次用量
                yongliang();
                break;
            case R.id.fuyongshiduan_RelativeLayout: // 服用时段
                // A zero value counts as unset, so only the type code is passed.
                if (sm != null && sm.fuYongShiDuan != 0) {
                    L.push(TiXingSheZhiActivity.class, "1", sm.fuYongShiDuan + "");
                } else {
                    L.push(TiXingSheZhiActivity.class, "1");
                }
                break;
            case R.id.tixingshengyin_RelativeLayout: // 提醒声音
                if (sm != null && sm.tiXingLeiXing != 0) {
                    L.push(TiXingSheZhiActivity.class, "2", sm.tiXingLeiXing + "", yaoPinXiangQingSM);
                } else {
                    L.push(TiXingSheZhiActivity.class, "2", "", yaoPinXiangQingSM);
                }
                break;
            case R.id.zhouqi_RelativeLayout: // 服药周期
                if (sm != null && !StringHelper.isNullOrEmpty(sm.kaiShiShiJian)
                        && !StringHelper.isNullOrEmpty(sm.jieShuShiJian)) {
                    // Passes the period in the same "start至end" form used by zhouqiTextView.
                    L.push(TiXingSheZhiActivity.class, "3", sm.kaiShiShiJian + "至" + sm.jieShuShiJian);
                } else {
                    L.push(TiXingSheZhiActivity.class, "3");
                }

                break;
            case R.id.pinlv_RelativeLayout:// 服药频率
                pinlvTankuang();
                break;
            case R.id.tianjia_yptxtj_ImageView:
                // Adds a row with no time. setShuju will reject the save until a time is picked
                // for it.
                setNaozhong("");
                break;
            default:
                break;
        }
    }

    // 用量的方法
    private void yongliang() {
        // Dosage dialog with a unit wheel and a quantity wheel. Confirm writes "quantity  unit" to
        // the display and stores both values in sm, so sm must exist.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_yongliang, null);
        final AlertDialog dialog = AppUtils.tanKuang(view);

        Gundongqi danweiGundongqi = (Gundongqi) view.findViewById(R.id.gundong);
        Gundongqi shuliangGundongqi = (Gundongqi) view.findViewById(R.id.gundong1);

        ArrayList<String> danweiList = new ArrayList<String>();
        danweiList.add("粒/次");
        danweiList.add("克/次");
        danweiList.add("毫升/次");
        danweiList.add("瓶/次");
        danweiList.add("滴/次");

        ArrayList<String> shuliangList = new ArrayList<String>();
        for (int i = 1; i < 100; i++) {
            shuliangList.add(i + "");
        }

        // Appending a list to itself doubles it, so the wheels get 10 unit entries and 198
        // quantity entries, the latter counting 1 to 99 twice.
        danweiList.addAll(danweiList);
        shuliangList.addAll(shuliangList);

        danweiGundongqi.setData(danweiList);
        shuliangGundongqi.setData(shuliangList);

        // One-element arrays let the anonymous listeners store values that the confirm listener
        // reads later.
        final String[] danwei = {""};
        final String[] shuliang = {""};
        danweiGundongqi.setOnSelectListener(new Gundongqi.onSelectListener() {

            @Override
            public void onSelect(String text) {
                danwei[0] = text;
            }
        });

        shuliangGundongqi.setOnSelectListener(new Gundongqi.onSelectListener() {

            @Override
            public void onSelect(String text) {
                shuliang[0] = text;
            }
        });

        TextView quedingTextView = (TextView) view.findViewById(R.id.queding_yptjtx_TextView);
        quedingTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no quantity was scrolled to, the first press only sets "1" and leaves the
                // dialog open. A second press then applies it, falling back to the unit "粒/次" if
                // no unit was scrolled to.
                if (StringHelper.isNullOrEmpty(shuliang[0])) {
                    shuliang[0] = "1";
                } else {
                    if (StringHelper.isNullOrEmpty(danwei[0])) {
                        danwei[0] = "粒/次";
                    }
                    meiciYongliangTextView.setText(shuliang[0] + "  " + danwei[0]);
                    sm.meiCiYongLiang = shuliang[0];
                    sm.yongLiangDanWei = danwei[0];
                    dialog.dismiss();
                }
            }
        });

        TextView quxiaoTextView = (TextView) view.findViewById(R.id.quxiao_yptjtx_TextView);
        quxiaoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Fills the form from the detail object, then builds sm as its copy. The photo URLs are joined
     * with commas and the last comma is cut off. For example, two URLs u1 and u2 give "u1,u2," and
     * then "u1,u2", which initLunBo splits again.
     */
    private void getShuju() {
        String uri = "";
        if (yaoPinXiangQingSM.yaoPinTuPian != null) {
            for (int i = 0; i < yaoPinXiangQingSM.yaoPinTuPian.size(); i++) {
                uri = uri + yaoPinXiangQingSM.yaoPinTuPian.get(i) + ",";
            }
        }
        if (!StringHelper.isNullOrEmpty(uri)) {
            initLunBo(uri.substring(0, uri.length() - 1));
        }
        if (!StringHelper.isNullOrEmpty(yaoPinXiangQingSM.yaoPinMingCheng)) {
            yaopinMingchengTextView.setText(yaoPinXiangQingSM.yaoPinMingCheng);
        }
        if (yaoPinXiangQingSM.yaoPinLeiBie != null) {
            leibieTextView.setText("(" + yaoPinXiangQingSM.yaoPinLeiBie + ")");
        }
        if (yaoPinXiangQingSM.meiCiYongLiang != null) {
            meiciYongliangTextView.setText(yaoPinXiangQingSM.meiCiYongLiang + "  " + yaoPinXiangQingSM.yongLiangDanWei);
        }
        if (yaoPinXiangQingSM.fuYongShiDuan == 1) {
            fuyongShiduanTextView.setText("饭前");
        } else if (yaoPinXiangQingSM.fuYongShiDuan == 2) {
            fuyongShiduanTextView.setText("饭后");
        }
        if (yaoPinXiangQingSM.tiXingLeiXing == 1) { // 提醒声音
            tixingShengyinTextView.setText("录音");
        } else if (yaoPinXiangQingSM.tiXingLeiXing == 2) {
            tixingShengyinTextView.setText("铃声");
        } else if (yaoPinXiangQingSM.tiXingLeiXing == 4) {
            tixingShengyinTextView.setText("震动");
        }
        // Weekday entries are normalised only to decide the label. A string such as
        // "星期一,二,三,四,五,六,日" becomes the full seven-day string and shows as "每天". Any other string
        // is shown raw, and the tag always keeps the raw string.
        if (!StringHelper.isNullOrEmpty(yaoPinXiangQingSM.yongYaoPinLv)) {
            String[] pvweek = yaoPinXiangQingSM.yongYaoPinLv.split(",");
            StringBuffer week = new StringBuffer();
            for (int i = 0; i < pvweek.length; i++) {
                if ("一".equals(pvweek[i]) || "星期一".equals(pvweek[i])) {
                    week.append("星期一,");
                } else if ("二".equals(pvweek[i])) {
                    week.append("星期二,");
                } else if ("三".equals(pvweek[i])) {
                    week.append("星期三,");
                } else if ("四".equals(pvweek[i])) {
                    week.append("星期四,");
                } else if ("五".equals(pvweek[i])) {
                    week.append("星期五,");
                } else if ("六".equals(pvweek[i])) {
                    week.append("星期六,");
                } else if ("日".equals(pvweek[i])) {
                    week.append("星期日,");
                }
            }
            if (week.length() > 0) {
                week.setLength(week.length() - 1);
            }
            if ("星期一,星期二,星期三,星期四,星期五,星期六,星期日".equals(week.toString())) {
                pinlvTextView.setText("每天");
            } else {
                pinlvTextView.setText(yaoPinXiangQingSM.yongYaoPinLv);
            }
            pinlvTextView.setTag(yaoPinXiangQingSM.yongYaoPinLv);
        }
        // The period appears only when both dates are present and different. Equal dates leave it
        // blank, so feikong asks for a period.
        if (!StringHelper.isNullOrEmpty(yaoPinXiangQingSM.kaiShiShiJian)
                && !StringHelper.isNullOrEmpty(yaoPinXiangQingSM.jieShuShiJian)
                && !yaoPinXiangQingSM.kaiShiShiJian.equals(yaoPinXiangQingSM.jieShuShiJian)) {
            zhouqiTextView.setText(yaoPinXiangQingSM.kaiShiShiJian + "至" + yaoPinXiangQingSM.jieShuShiJian);
        } else {
            zhouqiTextView.setText("");
        }
        // Each non-empty stored time adds a row after any default row. Any entry at all, even an
        // empty one, sets alarmDetail.
        if (yaoPinXiangQingSM.naoZhongJiHe != null) {
            for (int i = 0; i < yaoPinXiangQingSM.naoZhongJiHe.size(); i++) {
                String shijian = yaoPinXiangQingSM.naoZhongJiHe.get(i) + "";
                if (!StringHelper.isNullOrEmpty(shijian)) { // 闹钟时间
                    setNaozhong(shijian);
                }
                alarmDetail = true;
            }
        }

        // sm starts from a new object copying the detail fields. naoZhong is the same list object
        // as the detail's until setShuju replaces it.
        sm = new YaoPinTiXingSM();
        sm.naoZhong = yaoPinXiangQingSM.naoZhongJiHe;
        sm.huanZheDeYaoID = yaoPinXiangQingSM.huanZheDeYaoID;
        sm.fuYongShiDuan = yaoPinXiangQingSM.fuYongShiDuan; // 饭前饭后
        sm.meiCiYongLiang = yaoPinXiangQingSM.meiCiYongLiang; // 每次用量
        sm.yongLiangDanWei = yaoPinXiangQingSM.yongLiangDanWei; // 用量单位
        sm.tiXingLeiXing = yaoPinXiangQingSM.tiXingLeiXing; // 提醒声音
        sm.kaiShiShiJian = yaoPinXiangQingSM.kaiShiShiJian; // 提醒的开始时间
        sm.jieShuShiJian = yaoPinXiangQingSM.jieShuShiJian; // 提醒的结束时间
        sm.yaoPinTiXingBiaoID = yaoPinXiangQingSM.yaoPinTiXingBiaoID;
        sm.yongYaoPinLv = yaoPinXiangQingSM.yongYaoPinLv;// 用药频率
    }

    @Override
    public void setZhongjianDianJi(NaozhongShijianView naozhongShijianView) {

    }

    @Override
    public void setYouCeDianJi(NaozhongShijianView naozhongShijianView) {

    }


    /**
     * Shows a 100 dp wide menu under the navigation bar, aligned 20 px in from its right edge. For
     * example, with density 2 the width is 200 px, and on a 1080 px bar the x offset is 860. The
     * list item is hidden. The other two items resubmit the reminder through addTixing or ask
     * before deleting it.
     */
    private void gengduo() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_gengduo, null);

        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        int width = (int) (ScreenInfo.get().density * 100.0);
        mPopupWindow.setWidth(width);

        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());

        mPopupWindow.showAsDropDown(daoHangView, daoHangView.getWidth() - width - 20, 0);

        TextView tixingleibiao = (TextView) contentView.findViewById(R.id.tixingleibiao);
        TextView bianjitixing = (TextView) contentView.findViewById(R.id.tianjiayaopin);
        TextView shanchutixing = (TextView) contentView.findViewById(R.id.sousuoyaopin);

        tixingleibiao.setVisibility(View.GONE);

        bianjitixing.setText("提交编辑");
        shanchutixing.setText("删除提醒");

        shanchutixing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                tixing();
            }
        });

        bianjitixing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                addTixing();
            }
        });
        // Whenever the menu closes, the right-hand icon is reset to the "more" image.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                daoHangView.setYouCeTuPianRes(R.drawable.gengduo);
            }
        });
    }

    // 提醒框
    private void tixing() {
        // Confirmation before deleting. Only the confirm button calls shanchu; cancel just closes
        // the dialog.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_tishikuang, null);
        final AlertDialog dialog = AppUtils.tanKuang(view);
        ((TextView) view.findViewById(R.id.qingxuanze)).setText(R.string.wenxintishi);
        ((TextView) view.findViewById(R.id.tishiContentTextView)).setText("确定要删除提醒吗");
        TextView quedingTextView_dialog = (TextView) view
                .findViewById(R.id.yesTextView_dialog);
        quedingTextView_dialog.setText("确定");
        TextView noTextView_dialog = (TextView) view
                .findViewById(R.id.noTextView_dialog);
        noTextView_dialog.setText("取消");
        quedingTextView_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                shanchu();
            }
        });
        noTextView_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Deletes the reminder on the server by the detail object's reminder id. When the server
     * reports success, two screens are popped in add mode or one in edit mode, and
     * AppStore.isChanged is set to 2 so another screen can react. Any failure only shows a toast.
     */
    private void shanchu() {

        ServiceShell.deleteYaoPinTiXing(yaoPinXiangQingSM.yaoPinTiXingBiaoID, new DataCallback<Boolean>() {
            @Override
            public void run(ServiceContext context, Boolean data) {
                if (context.isSucceeded()) {
                    if (data) {
                        L.showToast("删除提醒成功");
                        if (StringHelper.isNullOrEmpty(xiugaitixing)) {
                            L.pop(2, new Runnable() {
                                @Override
                                public void run() {
                                    AppStore.isChanged = 2;
                                }
                            });
                        } else {
                            L.pop();
                        }
                        AppStore.isChanged = 2;
                    } else {
                        L.showToast("删除提醒失败");
                    }
                } else {
                    L.showToast("删除提醒失败");
                }
            }
        });
    }

    // 检查必填项是否为空
    private boolean feikong() {
        // Checks the required fields in order: dosage, sound, period, end after start, then
        // frequency. It stops at the first problem and shows one toast for it. It returns true
        // only when every check passes.
        boolean fk = false;
        String trim = meiciYongliangTextView.getText().toString().trim();
        if (StringHelper.isNullOrEmpty(trim)) {
            L.showToast("请填写用量");
        } else if (StringHelper.isNullOrEmpty(tixingShengyinTextView.getText().toString().trim())) { // 提醒声音
            L.showToast("请选择提示声音");
        } else {

            // Must run before the riqiCha test below so the difference reflects the current sm
            // dates.
            shijianPanduan();

            if (StringHelper.isNullOrEmpty(zhouqiTextView.getText().toString().trim())) { // 周期
                L.showToast("请选择周期");
            } else {
                // riqiCha is end minus start in milliseconds, so an end on the same day as the
                // start gives 0 and is rejected. Consecutive days give 86400000.
                if (riqiCha <= 0) {
                    fk = false;
                    L.showToast("截止周期必须大于起始周期");
                } else {
                    if (StringHelper.isNullOrEmpty(pinlvTextView.getText().toString().trim())) { // 频率
                        L.showToast("请选择频率");
                    } else {
                        fk = true;
                    }
                }
            }

        }
        return fk;
    }

    /**
     * End minus start in milliseconds, updated by shijianPanduan. It starts at 0, so the check
     * fails until two dates have been parsed successfully, and it keeps its previous value when
     * parsing fails.
     */
    private long riqiCha;

    /**
     * Parses both period dates from sm as yyyy-MM-dd in the default time zone and stores their
     * difference. For example, dates two days apart give 172800000, when no daylight-saving change
     * falls between them. Nothing changes when sm is null or both dates are empty.
     */
    private void shijianPanduan() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");// 格式化时间
        if (sm != null) {
            if (!StringHelper.isNullOrEmpty(sm.kaiShiShiJian) || !StringHelper.isNullOrEmpty(sm.jieShuShiJian)) {
                String qishi = sm.kaiShiShiJian;
                String jiezhi = sm.jieShuShiJian;

                // 得到两个日期的毫秒数
                Date date;
                try {
                    date = sdf.parse(qishi);
                    Date date1 = sdf.parse(jiezhi);
                    riqiCha = date1.getTime() - date.getTime(); // 计算天数之间的化，直接除以1000*60*60*24即可
                } catch (ParseException e) {

                    e.printStackTrace();
                }

            }
        }
    }

    private boolean isFirsts;
    /**
     * Shared preferences singleton that holds the one-time guide flag.
     */
    private SharedSetting sharedSetting = SharedSetting.getInstance();

    /**
     * Images for the first-use guide, currently a single drawable.
     */
    private int[] yindao = {
            R.drawable.xinshou_yindao6,
    };

    /**
     * The flag "tixing_yindao" defaults to true. It is cleared and committed before the guide is
     * shown, so the guide appears only on the first visit, even if this screen is reopened.
     */
    public void yindaoTixing() {
        isFirsts = sharedSetting.getValueForBoolean("tixing_yindao", true);
        if (isFirsts) {
            sharedSetting.setValueForBoolean("tixing_yindao", false);
            sharedSetting.commitData();
            AppUtils.xinshouYindao(yindao);
        }

    }


}
