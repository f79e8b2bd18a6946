package com.valrara.hz.memyy.reminders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prilevex.controls.ListBox;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.activity.TiXingSheZhiActivity;
import com.valrara.hz.memyy.activity.YaopinTixingTianjiaActivity;
import com.valrara.hz.memyy.activity.YaopinXiangqingChakanActivity;
import com.valrara.hz.memyy.activity.YongyaoTixingLiebiaoActivity;
import com.valrara.hz.memyy.riqi.picker.Gundongqi;
import com.valrara.hz.memyy.servicemodel.YaoPinXiangQingSM;
import com.valrara.hz.memyy.utils.DBManager;
import com.valrara.hz.memyy.utils.DatabaseVM;
import com.valrara.hz.memyy.view.NaozhongShijianView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The reminder of a medicine, from its detail's menu (YaopinXiangqingChakanActivity): YaopinTixingTianjiaActivity with its dialogs
 * and TiXingSheZhiActivity, saved on the server and handed to 001_com's MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderFormTest {

    private ReminderRun run;

    @Before
    public void setUp() throws Exception {
        run = new ReminderRun();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    private YaopinTixingTianjiaActivity form;

    private String text(int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    private void save() {
        run.tap(form, R.id.daohangview_youce_RelativeLayout);
    }

    /** The dose through dialog_yongliang's two wheels: 2 and 克/次. */
    private void dose() {
        run.tap(form, R.id.meiciyonglaing_RelativeLayout);
        Dialog dialog = run.dialog();
        ReminderRun.drag((Gundongqi) dialog.findViewById(R.id.gundong1), -1);
        ReminderRun.drag((Gundongqi) dialog.findViewById(R.id.gundong), -1);
        run.tap(dialog, R.id.queding_yptjtx_TextView);
    }

    /** A sound row on TiXingSheZhiActivity, saved back to the form. */
    private void sound(ActivityController<YaopinTixingTianjiaActivity> controller, int row) {
        run.tap(form, R.id.tixingshengyin_RelativeLayout);
        TiXingSheZhiActivity options = run.next(TiXingSheZhiActivity.class).get();
        run.tap(options, row);
        run.tap(options, R.id.daohangview_youce_RelativeLayout);
        assertTrue(options.isFinishing());
        run.back(controller);
    }

    /** The period on TiXingSheZhiActivity: from today, to the end year moved by endYears. */
    private void period(ActivityController<YaopinTixingTianjiaActivity> controller, int endYears) {
        run.tap(form, R.id.zhouqi_RelativeLayout);
        TiXingSheZhiActivity options = run.next(TiXingSheZhiActivity.class).get();
        run.tap(options, R.id.zhouqi_qishi_RelativeLayout);
        run.pick();
        run.tap(options, R.id.zhouqi_zhongzhi_RelativeLayout);
        run.pick(-endYears);
        run.tap(options, R.id.daohangview_youce_RelativeLayout);
        run.back(controller);
    }

    private void weekdays(int... rows) {
        run.tap(form, R.id.pinlv_RelativeLayout);
        Dialog dialog = run.dialog();
        for (int row : rows)
            run.tap(dialog, row);
        run.tap(dialog, R.id.queding_pinlv_TextView);
    }

    private NaozhongShijianView alarm(int index) {
        return (NaozhongShijianView) ((LinearLayout) form.findViewById(R.id.naozhongshezhi_yptxtj_LinearLayout))
                .getChildAt(index);
    }

    /** Sets an alarm row's time with the hour and minute picker; 100 rows reach a wheel's end. */
    private String time(int index, int hourRows, int minuteRows) {
        alarm(index).shijianTextView.performClick();
        run.pick(hourRows, minuteRows);
        return alarm(index).getShiJian();
    }

    private static String date(int years) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.YEAR, years);
        return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
    }

    @Test
    public void aReminderAddedFromTheDetailIsSavedAndScheduledIn001() {
        int medicine = run.medicine("阿司匹林");
        ActivityController<YaopinTixingTianjiaActivity> controller = fromDetail(medicine, "添加提醒");
        run.tap(run.dialog(), R.id.yindao_ImageBox); // the first-run guide
        assertEquals("添加提醒", text(R.id.daohangview_zhongjian_TextView));
        assertEquals("阿司匹林", text(R.id.yaopinmingcheng_yptxtj_TextView));
        assertEquals("06:00", alarm(0).getShiJian());

        dose();
        assertEquals("2  克/次", text(R.id.meiciyongliang_huixian_TextView));
        sound(controller, R.id.tixingshengyin_lingsheng_RelativeLayout);
        assertEquals("铃声", text(R.id.tixingshengyin_huixian_TextView));
        period(controller, 1);
        assertEquals(date(0) + "至" + date(1), text(R.id.zhouqi_huixian_TextView));
        weekdays(R.id.yi_RelativeLayout, R.id.san_RelativeLayout);
        assertEquals("星期一,三", text(R.id.pinlv_huixian_TextView));
        run.tap(form, R.id.tianjia_yptxtj_ImageView);
        assertEquals("23:59", time(1, -100, -100));
        ReminderRun.touch(alarm(0), alarm(0).cishuTextView); // the label "第一次" deletes nothing

        save();
        run.until(() -> form.isFinishing());
        assertEquals("添加提醒成功", run.toast());
        YaoPinXiangQingSM saved = run.detail(medicine);
        assertEquals(Arrays.asList("2", "克/次", 2, "星期一,三", date(0), date(1), Arrays.asList("06:00", "23:59")),
                Arrays.asList(saved.meiCiYongLiang, saved.yongLiangDanWei, saved.tiXingLeiXing, saved.yongYaoPinLv,
                        saved.kaiShiShiJian, saved.jieShuShiJian, saved.naoZhongJiHe));

        // what 001_com's MainActivity takes (AlarmTest.addAlarm... runs it there)
        Intent alarm = run.toAlarmApp();
        assertEquals(Arrays.asList("addAlarm", "1", "张伟", saved.yaoPinTiXingBiaoID + "", "2", "2131034114",
                        "1,3", "星期一,星期三", "1,1", "06:00,23:59", date(0), date(1), "阿司匹林"),
                Arrays.asList(extras(alarm, "name", "yonghuAutoID", "yonghuMing", "yaopinID", "tixingFangshi",
                        "tixingYinyuePath", "pv", "pvWeek", "naozhongZhuangtai", "tixingShijian", "startRiqi",
                        "endRiqi", "xiaoxi")));
    }

    private static Object[] extras(Intent intent, String... names) {
        Object[] values = new Object[names.length];
        for (int i = 0; i < names.length; i++)
            values[i] = intent.getStringExtra(names[i]);
        return values;
    }

    /** The medicine's detail as "我的用药" opens it, then the reminder item of its menu. */
    private ActivityController<YaopinTixingTianjiaActivity> fromDetail(int medicine, String item) {
        Intent intent = new Intent(run.app, YaopinXiangqingChakanActivity.class);
        intent.putExtra("yaopinId", medicine);
        intent.putExtra("xiangqing", "xiangqing");
        YaopinXiangqingChakanActivity detail =
                Robolectric.buildActivity(YaopinXiangqingChakanActivity.class, intent).setup().get();
        TextView name = (TextView) detail.findViewById(R.id.yaopinmingcheng_ckyyxq_TextView);
        run.until(() -> name.getText().length() > 0);
        run.tap(detail, R.id.daohangview_youce_RelativeLayout);
        TextView reminder = (TextView) shadowOf(run.app).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tixingleibiao);
        assertEquals(item, reminder.getText().toString());
        reminder.performClick();
        ActivityController<YaopinTixingTianjiaActivity> controller = run.next(YaopinTixingTianjiaActivity.class);
        form = controller.get();
        return controller;
    }

    private ActivityController<YaopinTixingTianjiaActivity> edit(int medicine) {
        ActivityController<YaopinTixingTianjiaActivity> controller = fromDetail(medicine, "编辑提醒");
        assertEquals("编辑提醒", text(R.id.daohangview_zhongjian_TextView));
        return controller;
    }

    private TextView menu(int id) {
        save();
        PopupWindow menu = shadowOf(run.app).getLatestPopupWindow();
        return (TextView) menu.getContentView().findViewById(id);
    }

    @Test
    public void editingChangesTheTimesAndTheVoiceNoteAndSendsUpdateAlarm() {
        int medicine = run.medicine("降压片");
        int reminder = run.reminder(medicine, 2, "08:00");
        DatabaseVM voice = new DatabaseVM();
        voice.path = "/sdcard/memyy/jiangyapian.amr";
        voice.shijian = 3;
        voice.yaopin_id = medicine;
        new DBManager(run.app).add(voice);
        ActivityController<YaopinTixingTianjiaActivity> controller = edit(medicine);
        assertEquals("08:00", alarm(0).getShiJian());

        assertEquals("23:00", time(0, -100, 100));
        sound(controller, R.id.tixingshengyin_yuyin_RelativeLayout);
        assertEquals("录音", text(R.id.tixingshengyin_huixian_TextView));
        TextView submit = menu(R.id.tianjiayaopin);
        assertEquals("提交编辑", submit.getText().toString());
        submit.performClick();
        run.until(() -> form.isFinishing());

        assertEquals("编辑提醒成功", run.toast());
        assertEquals(Arrays.asList("23:00"), run.detail(medicine).naoZhongJiHe);
        Intent alarm = run.toAlarmApp();
        assertEquals(Arrays.asList("updateAlarm", reminder + "", "23:00", "1", voice.path),
                Arrays.asList(extras(alarm, "name", "yaopinID", "tixingShijian", "tixingFangshi", "tixingYinyuePath")));
    }

    @Test
    public void deletingTheReminderRemovesItOnTheServer() {
        int medicine = run.medicine("维生素C");
        run.reminder(medicine, 4, "07:00");
        edit(medicine);

        TextView delete = menu(R.id.sousuoyaopin);
        assertEquals("删除提醒", delete.getText().toString());
        delete.performClick();
        ReminderRun.idle();
        run.tap(run.dialog(), R.id.yesTextView_dialog);
        run.until(() -> form.isFinishing());

        assertEquals("删除提醒成功", run.toast());
        assertEquals(0, run.detail(medicine).yaoPinTiXingBiaoID);
        assertNull(run.toAlarmApp());
    }

    @Test
    public void theFormAsksForWhatIsMissingInOrderAndBoundsTheAlarmTimes() {
        int medicine = run.medicine("阿莫西林胶囊");
        ActivityController<YaopinTixingTianjiaActivity> controller = fromDetail(medicine, "添加提醒");

        save();
        assertEquals("请填写用量", run.toast());
        dose();
        save();
        assertEquals("请选择提示声音", run.toast());
        sound(controller, R.id.tixingshengyin_zhendong_RelativeLayout);
        save();
        assertEquals("请选择周期", run.toast());
        // TiXingSheZhiActivity takes an end equal to the start; the form does not
        period(controller, 0);
        save();
        assertEquals("截止周期必须大于起始周期", run.toast());
        period(controller, 1);
        save();
        assertEquals("请选择频率", run.toast());
        weekdays();
        save();
        assertEquals("请选择频率", run.toast());
        assertTrue(!form.isFinishing());

        // a second row cannot take the first one's time
        run.tap(form, R.id.tianjia_yptxtj_ImageView);
        assertEquals("00:00", time(1, 100, 100));
        assertEquals("06:00", time(0, 100, 100));
        assertEquals("时间不能相同", run.toast());

        // up to 20 alarm times
        for (int i = 2; i < 21; i++)
            run.tap(form, R.id.tianjia_yptxtj_ImageView);
        assertEquals("最多设置20次闹钟", run.toast());
        assertEquals(20, ((LinearLayout) form.findViewById(R.id.naozhongshezhi_yptxtj_LinearLayout)).getChildCount());
        ReminderRun.touch(alarm(19), alarm(19).shanchuImageView); // the delete icon
        assertEquals(19, ((LinearLayout) form.findViewById(R.id.naozhongshezhi_yptxtj_LinearLayout)).getChildCount());
        assertNull(run.toAlarmApp());
    }

    @Test
    public void theReminderListOpensAndALongPressDeletesARow() {
        YongyaoTixingLiebiaoActivity list = run.push(YongyaoTixingLiebiaoActivity.class).get();
        assertEquals("用药提醒", ((TextView) list.findViewById(R.id.daohangview_zhongjian_TextView)).getText().toString());
        ListView rows = (ListView) ((ListBox) list.findViewById(R.id.yongyaotixing_ListBox)).getChildAt(0);
        assertEquals(1 + 30, rows.getCount()); // the list's header and the rows

        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 0);
        ReminderRun.idle();
        run.tap(run.dialog(), R.id.quedingTextView_dialog);
        assertEquals(1 + 29, rows.getCount());
    }
}
