package com.valrara.hz.memyy.reminders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prilevex.controls.ListBox;
import com.prilevex.lib.L;
import com.valrara.hz.memyy.AsAUser;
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

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/**
 * The reminder of a medicine, from its detail's menu (YaopinXiangqingChakanActivity): YaopinTixingTianjiaActivity with its dialogs
 * and TiXingSheZhiActivity, saved on the server and handed to 001_com's MainActivity.
 */
public class ReminderFormTest extends AsAUser {

    @Before
    public void logInFirst() {
        logIn(PASSWORD);
    }

    private YaopinTixingTianjiaActivity form;

    private void save() {
        right(form);
    }

    /** The dose through dialog_yongliang's two wheels: 2 and 克/次. */
    private void dose() {
        click(form, R.id.meiciyonglaing_RelativeLayout);
        drag((Gundongqi) dialog().findViewById(R.id.gundong1), -1);
        drag((Gundongqi) dialog().findViewById(R.id.gundong), -1);
        clickInDialog(R.id.queding_yptjtx_TextView);
    }

    /** A sound row on TiXingSheZhiActivity, saved back to the form. */
    private void sound(int row) {
        click(form, R.id.tixingshengyin_RelativeLayout);
        TiXingSheZhiActivity options = top(TiXingSheZhiActivity.class);
        click(options, row);
        right(options);
        assertTrue(options.isFinishing());
        back();
    }

    /** The period on TiXingSheZhiActivity: from today, to the end year moved by endYears. */
    private void period(int endYears) {
        click(form, R.id.zhouqi_RelativeLayout);
        TiXingSheZhiActivity options = top(TiXingSheZhiActivity.class);
        pick(options, R.id.zhouqi_qishi_RelativeLayout);
        pick(options, R.id.zhouqi_zhongzhi_RelativeLayout, -endYears);
        right(options);
        back();
    }

    private void weekdays(int... rows) {
        click(form, R.id.pinlv_RelativeLayout);
        for (int row : rows)
            clickInDialog(row);
        clickInDialog(R.id.queding_pinlv_TextView);
    }

    private NaozhongShijianView alarm(int index) {
        return (NaozhongShijianView) ((LinearLayout) form.findViewById(R.id.naozhongshezhi_yptxtj_LinearLayout))
                .getChildAt(index);
    }

    /** A finger taps the row 5 px into one of its views, as on the screen. */
    private void touch(View row, View at) {
        int[] r = new int[2], v = new int[2];
        row.getLocationInWindow(r);
        at.getLocationInWindow(v);
        float x = v[0] - r[0] + 5, y = v[1] - r[1] + 5;
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        drive();
    }

    /** Sets an alarm row's time with the hour and minute picker; 100 rows reach a wheel's end. */
    private String time(int index, int hourRows, int minuteRows) {
        pick(alarm(index).shijianTextView, hourRows, minuteRows);
        return alarm(index).getShiJian();
    }

    @Test
    public void aReminderAddedFromTheDetailIsSavedAndScheduledIn001() {
        int medicine = addMedicine("阿司匹林");
        fromDetail(medicine, "添加提醒");
        clickInDialog(R.id.yindao_ImageBox); // the first-run guide
        assertEquals("添加提醒", text(form, R.id.daohangview_zhongjian_TextView));
        assertEquals("阿司匹林", text(form, R.id.yaopinmingcheng_yptxtj_TextView));
        assertEquals("06:00", alarm(0).getShiJian());

        dose();
        assertEquals("2  克/次", text(form, R.id.meiciyongliang_huixian_TextView));
        sound(R.id.tixingshengyin_lingsheng_RelativeLayout);
        assertEquals("铃声", text(form, R.id.tixingshengyin_huixian_TextView));
        period(1);
        assertEquals(yearsFromToday(0) + "至" + yearsFromToday(1), text(form, R.id.zhouqi_huixian_TextView));
        weekdays(R.id.yi_RelativeLayout, R.id.san_RelativeLayout);
        assertEquals("星期一,三", text(form, R.id.pinlv_huixian_TextView));
        click(form, R.id.tianjia_yptxtj_ImageView);
        assertEquals("23:59", time(1, -100, -100));
        touch(alarm(0), alarm(0).cishuTextView); // the label "第一次" deletes nothing

        save();
        waitFor(() -> form.isFinishing());
        toast("添加提醒成功");
        YaoPinXiangQingSM saved = detail(medicine);
        assertEquals(Arrays.asList("2", "克/次", 2, "星期一,三", yearsFromToday(0), yearsFromToday(1), Arrays.asList("06:00", "23:59")),
                Arrays.asList(saved.meiCiYongLiang, saved.yongLiangDanWei, saved.tiXingLeiXing, saved.yongYaoPinLv,
                        saved.kaiShiShiJian, saved.jieShuShiJian, saved.naoZhongJiHe));

        // what 001_com's MainActivity takes (AlarmTest.addAlarm... runs it there)
        Intent alarm = toAlarmApp();
        assertEquals(Arrays.asList("addAlarm", "1", "张伟", saved.yaoPinTiXingBiaoID + "", "2", String.valueOf(R.raw.jianxin),
                        "1,3", "星期一,星期三", "1,1", "06:00,23:59", yearsFromToday(0), yearsFromToday(1), "阿司匹林"),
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
    private void fromDetail(int medicine, String item) {
        Intent intent = new Intent(app, YaopinXiangqingChakanActivity.class);
        intent.putExtra("yaopinId", medicine);
        intent.putExtra("xiangqing", "xiangqing");
        YaopinXiangqingChakanActivity detail = open(intent);
        TextView name = (TextView) detail.findViewById(R.id.yaopinmingcheng_ckyyxq_TextView);
        waitFor(() -> name.getText().length() > 0);
        right(detail);
        TextView reminder = (TextView) shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tixingleibiao);
        assertEquals(item, reminder.getText().toString());
        click(reminder);
        form = top(YaopinTixingTianjiaActivity.class);
    }

    private void edit(int medicine) {
        fromDetail(medicine, "编辑提醒");
        assertEquals("编辑提醒", text(form, R.id.daohangview_zhongjian_TextView));
    }

    private TextView menu(int id) {
        save();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        return (TextView) menu.getContentView().findViewById(id);
    }

    @Test
    public void editingChangesTheTimesAndTheVoiceNoteAndSendsUpdateAlarm() {
        int medicine = addMedicine("降压片");
        int reminder = addReminder(medicine, 2, "08:00");
        DatabaseVM voice = new DatabaseVM();
        voice.path = "/sdcard/memyy/jiangyapian.amr";
        voice.shijian = 3;
        voice.yaopin_id = medicine;
        new DBManager(app).add(voice);
        edit(medicine);
        assertEquals("08:00", alarm(0).getShiJian());

        assertEquals("23:00", time(0, -100, 100));
        sound(R.id.tixingshengyin_yuyin_RelativeLayout);
        assertEquals("录音", text(form, R.id.tixingshengyin_huixian_TextView));
        TextView submit = menu(R.id.tianjiayaopin);
        assertEquals("提交编辑", submit.getText().toString());
        submit.performClick();
        waitFor(() -> form.isFinishing());

        toast("编辑提醒成功");
        assertEquals(Arrays.asList("23:00"), detail(medicine).naoZhongJiHe);
        Intent alarm = toAlarmApp();
        assertEquals(Arrays.asList("updateAlarm", reminder + "", "23:00", "1", voice.path),
                Arrays.asList(extras(alarm, "name", "yaopinID", "tixingShijian", "tixingFangshi", "tixingYinyuePath")));
    }

    @Test
    public void deletingTheReminderRemovesItOnTheServer() {
        int medicine = addMedicine("维生素C");
        addReminder(medicine, 4, "07:00");
        edit(medicine);

        TextView delete = menu(R.id.sousuoyaopin);
        assertEquals("删除提醒", delete.getText().toString());
        click(delete);
        clickInDialog(R.id.yesTextView_dialog);
        waitFor(() -> form.isFinishing());

        toast("删除提醒成功");
        assertEquals(0, detail(medicine).yaoPinTiXingBiaoID);
        assertNull(toAlarmApp());
    }

    @Test
    public void theFormAsksForWhatIsMissingInOrderAndBoundsTheAlarmTimes() {
        int medicine = addMedicine("阿莫西林胶囊");
        fromDetail(medicine, "添加提醒");

        save();
        toast("请填写用量");
        dose();
        save();
        toast("请选择提示声音");
        sound(R.id.tixingshengyin_zhendong_RelativeLayout);
        save();
        toast("请选择周期");
        // TiXingSheZhiActivity takes an end equal to the start; the form does not
        period(0);
        save();
        toast("截止周期必须大于起始周期");
        period(1);
        save();
        toast("请选择频率");
        weekdays();
        save();
        toast("请选择频率");
        assertTrue(!form.isFinishing());

        // a second row cannot take the first one's time
        click(form, R.id.tianjia_yptxtj_ImageView);
        assertEquals("00:00", time(1, 100, 100));
        assertEquals("06:00", time(0, 100, 100));
        toast("时间不能相同");

        // up to 20 alarm times
        for (int i = 2; i < 21; i++)
            click(form, R.id.tianjia_yptxtj_ImageView);
        toast("最多设置20次闹钟");
        assertEquals(20, ((LinearLayout) form.findViewById(R.id.naozhongshezhi_yptxtj_LinearLayout)).getChildCount());
        touch(alarm(19), alarm(19).shanchuImageView); // the delete icon
        assertEquals(19, ((LinearLayout) form.findViewById(R.id.naozhongshezhi_yptxtj_LinearLayout)).getChildCount());
        weekdays(R.id.yi_RelativeLayout);
        save();
        toast("闹钟时间不能为空"); // the rows added without a time
        assertNull(toAlarmApp());
    }

    @Test
    public void theReminderListOpensAndALongPressDeletesARow() {
        L.push(YongyaoTixingLiebiaoActivity.class);
        YongyaoTixingLiebiaoActivity list = top(YongyaoTixingLiebiaoActivity.class);
        assertEquals("用药提醒", text(list, R.id.daohangview_zhongjian_TextView));
        ListView rows = (ListView) ((ListBox) list.findViewById(R.id.yongyaotixing_ListBox)).getChildAt(0);
        assertEquals(1 + 30, rows.getCount()); // the list's header and the rows

        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 0);
        drive();
        clickInDialog(R.id.quedingTextView_dialog);
        assertEquals(1 + 29, rows.getCount());
    }
}
