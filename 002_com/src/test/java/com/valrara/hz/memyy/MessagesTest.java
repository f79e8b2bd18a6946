/*
 * Drives the message screens reached from the personal centre and checks that each list row opens
 * a detail showing that item's data. It also delivers JPush broadcasts with JSON payloads and
 * checks which screen, intent or dialog results from each source value. Every test begins logged
 * out on a fresh server; each either logs in first or reaches a logged-in home through
 * personalCentre.
 */
package com.valrara.hz.memyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.prilevex.controls.ListBox;
import com.valrara.hz.memyy.activity.DengluActivity;
import com.valrara.hz.memyy.activity.FuchaTixingActivity;
import com.valrara.hz.memyy.activity.FuchaTixingXiangqingActivity;
import com.valrara.hz.memyy.activity.JianyiActivity;
import com.valrara.hz.memyy.activity.JianyiXiangqingWdxxActivity;
import com.valrara.hz.memyy.activity.TestActivity;
import com.valrara.hz.memyy.activity.TixingShiXiaoActivity;
import com.valrara.hz.memyy.activity.WodeXiaoxiActivity;
import com.valrara.hz.memyy.activity.XitongTiXingActivity;
import com.valrara.hz.memyy.activity.XitongTixingXiangqingActivity;
import com.valrara.hz.memyy.activity.YishengJianyiActivity;
import com.valrara.hz.memyy.activity.YishengTixingActivity;
import com.valrara.hz.memyy.activity.YishengYongyaoTixingActivity;
import com.valrara.hz.memyy.activity.YongyaoTixingWdxxActivity;
import com.valrara.hz.memyy.cellviewmodel.FuchaTixingVM;
import com.valrara.hz.memyy.cellviewmodel.XitongTishiItemVM;
import com.valrara.hz.memyy.cellviewmodel.YishengJianyiItemVM;
import com.valrara.hz.memyy.utils.AppStore;
import com.valrara.hz.memyy.utils.SharedSetting;

import java.time.LocalDate;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;

/**
 * My messages from the personal centre, and the pushes MyReceiver routes, against the
 * server's stand-in.
 */
public class MessagesTest extends AsAUser {

    /**
     * Goes from the personal centre to my messages and waits for that screen to be on top.
     */
    private Activity myMessages() {
        Activity home = personalCentre();
        click(home, R.id.grzx_wodeXiaoxiLayout);
        return top(WodeXiaoxiActivity.class);
    }

    @Test
    public void aSystemMessageOpensItsDetail() {
        Activity messages = myMessages();
        click(messages, R.id.wdxx_xitongtixingLayout);
        Activity list = top(XitongTiXingActivity.class);
        ListBox box = list(list, R.id.xttx_ListBox);
        // The list fills in from the server's reply, so the count is read only once rows are
        // there.
        waitFor(() -> !rows(box).isEmpty());
        assertEquals(3, rows(box).size());
        XitongTishiItemVM message = (XitongTishiItemVM) tapRow(box, 0);
        Activity detail = top(XitongTixingXiangqingActivity.class);
        // The detail must show the date and text of the row that was tapped.
        assertEquals(message.date, text(detail, R.id.xttxxq_time));
        assertEquals(message.neirong, text(detail, R.id.xttxxq_neirong));
        assertTrue(message.neirong.length() > 0);
    }

    @Test
    public void doctorAdviceOpensItsDetail() {
        Activity messages = myMessages();
        click(messages, R.id.wdxx_yishengjianyiLayout);
        Activity list = top(YishengJianyiActivity.class);
        YishengJianyiItemVM advice = (YishengJianyiItemVM) tapRow(list(list, R.id.ysjy_ListBox), 0);
        Activity detail = top(JianyiXiangqingWdxxActivity.class);
        waitFor(() -> text(detail, R.id.jyxq_jianyis).length() > 0);
        // The expected advice depends on which advice id comes first in the list.
        assertEquals(advice.yiShengJianYiBiaoID == 1 ? "每天早晚各测一次血压并记录，低盐饮食。" : "二甲双胍随餐服用，每周测两次空腹血糖。",
                text(detail, R.id.jyxq_jianyis));
    }

    @Test
    public void aFollowUpOpensItsDetail() {
        Activity messages = myMessages();
        click(messages, R.id.fuchatixing_RelativeLayout);
        Activity list = top(FuchaTixingActivity.class);
        FuchaTixingVM visit = (FuchaTixingVM) tapRow(list(list, R.id.fuchatixing_ListBox), 0);
        Activity detail = top(FuchaTixingXiangqingActivity.class);
        waitFor(() -> text(detail, R.id.fucha_fuchaneirong_TextView).length() > 0);
        // The expected follow-up content depends on which follow-up id comes first in the list.
        assertEquals(visit.fuChaTiXingID == 1 ? "复查心电图和血脂，请空腹前来。" : "复查糖化血红蛋白。",
                text(detail, R.id.fucha_fuchaneirong_TextView));
    }

    @Test
    public void aFollowUpPushOpensItsDetailAfterAnotherScreensData() {
        Activity messages = myMessages();
        click(messages, R.id.wdxx_xitongtixingLayout);
        Activity list = top(XitongTiXingActivity.class);
        tapRow(list(list, R.id.xttx_ListBox), 0); // L.getData() now holds that message's date and text
        top(XitongTixingXiangqingActivity.class);

        // A notification-opened push names follow-up 2, so the detail must show that follow-up's
        // content and hospital and not the system message just viewed.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"source\":\"yiShengTiXingFuCha\",\"fuChaTiXingID\":\"2\"}");
        Activity detail = top(FuchaTixingXiangqingActivity.class);
        waitFor(() -> text(detail, R.id.fucha_fuchaneirong_TextView).length() > 0);
        assertEquals("复查糖化血红蛋白。", text(detail, R.id.fucha_fuchaneirong_TextView));
        assertEquals("杭州市第一人民医院内分泌科", text(detail, R.id.fucha_yiyuan_TextView));
    }

    @Test
    public void theHiddenAndUnusedScreensOpen() {
        // Only logs in; each screen is opened on top of the bare Activity that logIn creates.
        logIn("123456");
        for (Class<? extends Activity> screen : Arrays.asList(YishengTixingActivity.class,
                YongyaoTixingWdxxActivity.class, JianyiActivity.class, TestActivity.class))
            assertNotNull(open(screen).getWindow().getDecorView());
    }

    // ---- push routing

    /** A medicine of the patient's that expires in three days, and its reminder at 08:00. */
    private int[] medicineWithReminder() {
        // The end date is three days from today in yyyy-MM-dd form, which puts the medicine within
        // reach of the expiry push.
        int medicine = addMedicine("阿司匹林肠溶片", sm -> sm.jieZhiRiQi = LocalDate.now().plusDays(3).toString());
        // Returns the medicine id first and the reminder id second.
        return new int[] {medicine, addReminder(medicine, 2, "08:00")};
    }

    private void pushed(String payload) {
        // Custom messages arrive as ACTION_MESSAGE_RECEIVED broadcasts.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, payload);
    }

    @Test
    public void pushesOpenTheScreenTheirSourceNames() {
        logIn("123456");
        int[] ids = medicineWithReminder();

        // drugId carries the reminder id, while drugIds in the expiry push below carries the
        // medicine id.
        pushed("{\"source\":\"yishengtixing\",\"doctorName\":\"王建国\",\"drugId\":\"" + ids[1] + "\",\"time\":\"08:00\"}");
        Activity reminder = top(YishengYongyaoTixingActivity.class);
        assertEquals("王建国医生提醒您吃药:", text(reminder, R.id.yishengtixing_ystx_TextView));
        waitFor(() -> text(reminder, R.id.yongliang_ystx_TextView).length() > 0);
        assertEquals("阿司匹林肠溶片", text(reminder, R.id.yaoming_ystx_TextView));
        // The dose and unit are joined with two spaces.
        assertEquals("1  粒/次", text(reminder, R.id.yongliang_ystx_TextView));

        pushed("{\"source\":\"shixiaotixing\",\"drugIds\":\"" + ids[0] + "\"}");
        Activity expiring = top(TixingShiXiaoActivity.class);
        // The expiry text view appears only after the screen's data loads.
        waitFor(() -> expiring.findViewById(R.id.yaopinshixiao_ystx_TextView) != null);
        assertEquals("阿司匹林肠溶片", text(expiring, R.id.yaoming_ystx_TextView));

        pushed("{\"source\":\"yishengjianyihuanzhe\",\"doctorPatientId\":\"1\"}");
        // These two sources are checked through the extra that their intents carry.
        assertEquals("1", started(JianyiXiangqingWdxxActivity.class).getStringExtra("id"));

        pushed("{\"source\":\"yiShengTiXingFuCha\",\"fuChaTiXingID\":\"1\"}");
        assertEquals("1", started(FuchaTixingXiangqingActivity.class).getStringExtra("fuChaTiXingID"));

        pushed("{\"source\":\"somethingelse\"}");
        // An unknown source starts no screen at all.
        nothingStarted();
    }

    @Test
    public void withoutAPatientRemindersOpenTheLogin() {
        logIn("123456");
        // An empty patient id sends both reminder pushes to the login screen instead.
        SharedSetting.getInstance().setValueForString("huanzheid", "");
        SharedSetting.getInstance().commitData();
        pushed("{\"source\":\"yishengtixing\",\"doctorName\":\"王建国\",\"drugId\":\"1\",\"time\":\"08:00\"}");
        started(DengluActivity.class);
        pushed("{\"source\":\"shixiaotixing\",\"drugIds\":\"1\"}");
        started(DengluActivity.class);
    }

    @Test
    public void loggedInElsewhereAsksToLogInAgainOrLeave() {
        Activity screen = open(Activity.class);
        pushed("{\"source\":\"tiyonghu\"}");
        // With nobody logged in, the push shows no dialog.
        assertEquals(null, ShadowDialog.getLatestDialog()); // nobody logged in: nothing to say

        logIn("123456");
        pushed("{\"source\":\"tiyonghu\"}");
        assertEquals("您的账号已在其他设备登录！", text(dialog(), R.id.tishiContentTextView));
        clickInDialog(R.id.yesTextView_dialog);
        // Yes closes the dialog, starts the login screen, finishes the screen below and clears
        // autoId.
        assertTrue(!dialog().isShowing());
        started(DengluActivity.class);
        assertTrue(screen.isFinishing());
        assertEquals(0, AppStore.autoId);

        Activity again = open(Activity.class);
        logIn("123456");
        pushed("{\"source\":\"tiyonghu\"}");
        // No finishes the screen and starts nothing.
        clickInDialog(R.id.noTextView_dialog);
        assertTrue(again.isFinishing());
        nothingStarted();
    }
}
