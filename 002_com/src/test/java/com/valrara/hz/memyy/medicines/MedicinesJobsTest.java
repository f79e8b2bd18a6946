/*
 * Drives the medicines tab end to end through the helpers inherited from AsAUser, with the UI run
 * under Robolectric. Each test opens the home screen's medicines tab and seeds medicines through
 * addMedicine, ServiceShell or the local DBManager. It then taps, types and picks its way through
 * the activities and checks their texts, toasts and list rows. Data put in around the UI lets each
 * screen be checked against records it did not create itself. Loads are asynchronous, so results
 * are waited on with waitFor and drive. The one private helper, recordVoice, serves the add test.
 */
package com.valrara.hz.memyy.medicines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.prilevex.ContentPresenter;
import com.prilevex.controls.DotControl;
import com.prilevex.controls.ListBox;
import com.prilevex.controls.PageBox;
import com.prilevex.lib.L;
import com.valrara.hz.memyy.AsAUser;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.activity.BeizhuActivity;
import com.valrara.hz.memyy.activity.ShouYeActivity;
import com.valrara.hz.memyy.activity.SouSuoActivity;
import com.valrara.hz.memyy.activity.SouSuoJieGuoActivity;
import com.valrara.hz.memyy.activity.TianjiaYongyaoActivity;
import com.valrara.hz.memyy.activity.YaopinLeibieActivity;
import com.valrara.hz.memyy.activity.YaopinMingchengActivity;
import com.valrara.hz.memyy.activity.YaopinShuomingActivity;
import com.valrara.hz.memyy.activity.YaopinTianjiaActivity;
import com.valrara.hz.memyy.activity.YaopinXiangqingChakanActivity;
import com.valrara.hz.memyy.activity.YouxiaoQiActivity;
import com.valrara.hz.memyy.cellviewmodel.LunbotuVM;
import com.valrara.hz.memyy.cellviewmodel.YaoPinLeiBieCellVM;
import com.valrara.hz.memyy.cellviewmodel.YaoPinVM;
import com.valrara.hz.memyy.cellviewmodel.YaopinBiaoVM;
import com.valrara.hz.memyy.servicemodel.YaoPinTiXingSM;
import com.valrara.hz.memyy.servicemodel.YaoPinXiangQingSM;
import com.valrara.hz.memyy.serviceshell.ServiceShell;
import com.valrara.hz.memyy.utils.DBManager;
import com.valrara.hz.memyy.utils.DatabaseVM;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The jobs of the medicines tab, each run from the home screen as the sample patient would.
 */
public class MedicinesJobsTest extends AsAUser {

    @Test
    public void listShowsTwentyAPageRefreshesAndOpensAMedicine() {
        // Starts with an empty list. The tab's first load answers with nothing, which shows the
        // no-medicine toast and zero rows.
        ShouYeActivity home = medicinesTab();
        toast("没有添加药品");
        ListBox list = list(home, R.id.wodeyongyao_ListBox);
        assertEquals(0, rows(list).size());

        // Twenty-one medicines are one more than a page, so paging can be seen. The refresh brings
        // twenty, newest first, so 药品21 heads the list and 药品1 waits for the next page.
        for (int i = 1; i <= 21; i++)
            addMedicine("药品" + i);
        pull(list);
        waitFor(() -> rows(list).size() == 20);
        assertEquals("药品21", ((YaopinBiaoVM) rows(list).get(0)).mingCheng);

        // Scrolling to the end asks for the second page, which holds only the one remaining row,
        // and it lands at index 20.
        scrollToEnd(list);
        waitFor(() -> rows(list).size() == 21);
        YaopinBiaoVM first = (YaopinBiaoVM) rows(list).get(20);
        assertEquals("药品1", first.mingCheng);
        // A refresh that fails offline keeps the rows, and the next page is the one after them.
        ConnectivityManager network = home.getSystemService(ConnectivityManager.class);
        // The current network info is kept so it can be put back; a null active network is what
        // makes the refresh run offline.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        pull(list);
        // Lets the failed refresh finish before the network comes back, so what it leaves behind
        // is the offline result.
        drive();
        shadowOf(network).setActiveNetworkInfo(online);
        scrollToEnd(list);
        // The scroll asks for the page after the 21 rows and gets an empty answer, hence the toast
        // and the unchanged count.
        toast("没有添加药品");
        assertEquals(21, rows(list).size());
        // The reminder days go in through the service, not the UI, and are awaited so the detail
        // screen below can read them back.
        YaoPinTiXingSM days = new YaoPinTiXingSM();
        days.huanZheDeYaoID = first.huanZheDeYaoBiaoID;
        days.yongYaoPinLv = "一,三"; // Monday and Wednesday, short form
        this.<YaoPinTiXingSM>await(done -> ServiceShell.addOrUpdateYaoPinTiXing(days, done));

        // Row 20 is 药品1, whose reminder was just stored. The detail screen fills in
        // asynchronously, so its name is waited for before the other fields are read.
        tapRow(list, 20);
        YaopinXiangqingChakanActivity detail = top(YaopinXiangqingChakanActivity.class);
        waitFor(() -> "药品1".equals(text(detail, R.id.yaopinmingcheng_ckyyxq_TextView)));
        // None of these values was set in this test; they are what a medicine added by name alone
        // is expected to carry.
        assertEquals("(处方药)", text(detail, R.id.yaopinleibie_ckyyxq_TextView));
        assertTrue(text(detail, R.id.youxiaoqi_yaopin_ckypxq_TextView).contains("2024-01-01"));
        assertEquals("频率：星期一,星期三", text(detail, R.id.pinlv_ckypxq_TextView));
        // No pictures: the carousel shows the default one (R.drawable.morentouxiang).
        PageBox pictures = (PageBox) view(detail, R.id.yaopinxiangqing_lunbo_PageBox);
        assertEquals(String.valueOf(R.drawable.morentouxiang), ((LunbotuVM) ((ContentPresenter) pictures.getChildAt(0)).getContent()).url);
    }

    @Test
    public void addAMedicineWithPhotoNameCategoryDatesNoteAndVoice() throws Exception {
        ShouYeActivity home = medicinesTab();
        // The home screen's left button opens the add form.
        left(home);
        YaopinTianjiaActivity form = top(YaopinTianjiaActivity.class);

        click(form, R.id.tianjiatupian_yptj_ImageView);
        clickInDialog(R.id.dialog_queding); // 相机 is the default choice
        // takePhoto hands the form a 64 by 48 picture as the camera result. The photo strip
        // reaching two children is the sign that it arrived.
        takePhoto(picture(64, 48));
        ViewGroup photos = (ViewGroup) view(form, R.id.yaopintupian_yptj_LinearLayout);
        waitFor(() -> photos.getChildCount() == 2);

        click(form, R.id.yaopinmingcheng_RelativeLayout);
        YaopinMingchengActivity name = top(YaopinMingchengActivity.class);
        // Typing a prefix filters the medicine library. Picking a row and saving fills both the
        // name and its description back on the form.
        type(name, R.id.yaopinmingcheng_ypmc_EditText, "阿莫");
        ListBox library = list(name, R.id.yaopinmingcheng_ypmc_ListBox);
        tapRow(library, row(library, r -> "阿莫西林胶囊".equals(((YaoPinVM) r).yaoPinMingChen)));
        right(name);
        assertEquals("阿莫西林胶囊", text(form, R.id.yaopinmingcheng_huixian_TextView));
        assertEquals("青霉素类抗生素，用于敏感菌所致的感染。", text(form, R.id.yaopinshuoming_huixian_TextView));

        click(form, R.id.yaopinleibie_RelativeLayout);
        YaopinLeibieActivity category = top(YaopinLeibieActivity.class);
        ListBox categories = list(category, R.id.yaopinleibie_ListBox);
        tapRow(categories, row(categories, r -> "非处方药".equals(((YaoPinLeiBieCellVM) r).name)));
        right(category);
        assertEquals("非处方药", text(form, R.id.yaopinleibie_huixian_TextView));

        click(form, R.id.youxiaoqi_RelativeLayout);
        YouxiaoQiActivity expiry = top(YouxiaoQiActivity.class);
        // The offset counts years back from today: 1 sets the production date a year ago, and -1
        // sets the end date a year ahead. The form's summary below shows these as
        // yearsFromToday(-1) to yearsFromToday(1).
        pick(expiry, R.id.yxq_scrq_LinearLayout, 1);
        pick(expiry, R.id.yxq_jzrq_LinearLayout, -1);
        // Ticking the one-week box and confirming is what later shows as 提前一周提醒 on the detail
        // screen.
        click(expiry, R.id.yxq_zdtx_LinearLayout);
        ((CheckBox) dialog().findViewById(R.id.yxq_tqyz_CheckBox)).setChecked(true);
        clickInDialog(R.id.yesTextView_dialog);
        right(expiry);
        assertEquals(yearsFromToday(-1) + "至" + yearsFromToday(1), text(form, R.id.youxiaoqi_huixian_TextView));

        click(form, R.id.beizhu_RelativeLayout);
        BeizhuActivity note = top(BeizhuActivity.class);
        type(note, R.id.beizhu_beizhu, "饭后服用");
        // The counter shows characters typed against the limit: the four characters of the note
        // out of 60.
        assertEquals("4/60", text(note, R.id.beizhu_zishu));
        right(note);
        assertEquals("饭后服用", text(form, R.id.beizhu_huixian_TextView));

        // Recording makes the playback row appear. Playing it, leaving for the note screen and
        // coming back checks that playback can start again after it was stopped.
        recordVoice(form, R.id.luyin_yptj_ImageView);
        assertEquals(View.VISIBLE, view(form, R.id.yuyinbofang_yptj_RelativeLayout).getVisibility());
        click(form, R.id.yuyinbofang_yptj_RelativeLayout);
        click(form, R.id.beizhu_RelativeLayout); // leaving the form stops the voice
        left(top(BeizhuActivity.class));
        click(form, R.id.yuyinbofang_yptj_RelativeLayout);
        assertTrue(L.device.isPlaying());

        // Saving confirms with a toast, then a dialog asks whether to add another; declining opens
        // the saved medicine's detail screen.
        right(form);
        toast("添加成功");
        clickInDialog(R.id.noTextView_dialog); // 不用: the new medicine opens
        YaopinXiangqingChakanActivity detail = top(YaopinXiangqingChakanActivity.class);
        waitFor(() -> "阿莫西林胶囊".equals(text(detail, R.id.yaopinmingcheng_ckyyxq_TextView)));
        assertEquals("(非处方药)", text(detail, R.id.yaopinleibie_ckyyxq_TextView));
        assertEquals("饭后服用", text(detail, R.id.beizhu_ckypxq_TextView));
        assertEquals("提前一周提醒", text(detail, R.id.youxiaoqi_tiqian_ckypxq_TextView));
        assertEquals(View.VISIBLE, view(detail, R.id.yuyinbofang_ckypxq_RelativeLayout).getVisibility());
    }

    /** Records a voice note: the record button, then 使用 in the recorder's overlay (after 1 s). */
    private void recordVoice(YaopinTianjiaActivity form, int recordButton) throws Exception {
        click(form, recordButton);
        // Taps 使用 again and again until the overlay is gone, for at most 21 passes. Each pass
        // waits 100 ms of real time and moves the main looper on by 100 ms, so about two seconds
        // pass on both clocks.
        for (int i = 0; i <= 20; i++) {
            // The overlay lives in the window's decor view rather than the form's layout, so it is
            // looked up there. Its absence ends the loop.
            View use = form.getWindow().getDecorView().findViewById(com.prilevex.R.id.useButton);
            if (use == null)
                break;
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            use.performClick();
            drive();
        }
        // Fails if the overlay was still open after every pass.
        assertTrue(form.getWindow().getDecorView().findViewById(com.prilevex.R.id.useButton) == null);
    }

    @Test
    public void viewAMedicineWithItsPhotosVoiceNoteAndReminder() throws Exception {
        ShouYeActivity home = medicinesTab();
        // The photo is uploaded first so the medicine can be stored with the reference it returns.
        // That reference is used twice, which gives the carousel two pictures.
        String photo = uploadPhoto();
        int id = addMedicine("硝苯地平控释片", sm -> {
            sm.yaoPinID = 3;
            sm.tuPian = new ArrayList<>(Arrays.asList(photo, photo));
            sm.kaiGaiRiQi = "2025-03-01";
            sm.youXiaoQiXian = "2025-05-01";
            sm.ziDongTiXing = "3";
            sm.beiZhu = "每日一次";
        });
        addReminder(id, 2, "08:00", "20:00");
        // The voice note is only a path. The shadow player is told the file lasts 5000 ms so
        // playback can be prepared with no real audio. The database row links the note to the
        // medicine with a length of 5, shown as 5”.
        File voice = new File(app.getCacheDir(), "voice.mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        DatabaseVM note = new DatabaseVM();
        note.path = voice.getPath();
        note.shijian = 5;
        note.yaopin_id = id;
        new DBManager(app).add(note);

        ListBox list = list(home, R.id.wodeyongyao_ListBox);
        pull(list);
        // Rows are found by stored id rather than by position, since the list order is not what
        // this test checks.
        tapRow(list, row(list, r -> ((YaopinBiaoVM) r).huanZheDeYaoBiaoID == id));
        YaopinXiangqingChakanActivity detail = top(YaopinXiangqingChakanActivity.class);
        waitFor(() -> "硝苯地平控释片".equals(text(detail, R.id.yaopinmingcheng_ckyyxq_TextView)));
        assertEquals("钙通道阻滞剂，用于高血压、心绞痛。", text(detail, R.id.yaopinshuoming_ckypxq_TextView));
        // The medicine dates were not set in this test, while the opening dates appear just as
        // given above.
        assertEquals("药品：2024-01-01—2027-01-01", text(detail, R.id.youxiaoqi_yaopin_ckypxq_TextView));
        assertEquals("开盖：2025-03-01—2025-05-01", text(detail, R.id.youxiaoqi_kaigai_ckypxq_TextView));
        // Both expiry notices appear, three spaces apart.
        assertEquals("提前一周提醒   提前一天提醒", text(detail, R.id.youxiaoqi_tiqian_ckypxq_TextView));
        assertEquals("每日一次", text(detail, R.id.beizhu_ckypxq_TextView));
        assertEquals("每次用量：1  粒/次", text(detail, R.id.meiciyongliang_ckypxq_TextView));
        assertEquals("提醒声音：铃声", text(detail, R.id.tixingshengyin_ckypxq_TextView));
        assertEquals("周期：2026-01-01至2036-01-01", text(detail, R.id.zhouqi_ckypxq_TextView));
        assertEquals("频率：每天", text(detail, R.id.pinlv_ckypxq_TextView));
        // The reminder added above shows as its cycle, its frequency and its two times joined by
        // 、.
        assertEquals("提醒时间：08:00、20:00", text(detail, R.id.tixingshijian_ckypxq_TextView));
        // Two picture references give two dots in the carousel indicator.
        assertEquals(2, ((DotControl) view(detail, R.id.yaopinxiangqing_lunbo_DotControl)).getItems().size());
        assertEquals("5”", text(detail, R.id.yuyin_ckypxq_TextView));

        click(detail, R.id.yuyinbofang_ckypxq_RelativeLayout);
        assertTrue(L.device.isPlaying());
    }

    @Test
    public void editAMedicineFromTheDetailMenu() throws Exception {
        ShouYeActivity home = medicinesTab();
        // Stored without a reminder code: the expiry screen gets null for it.
        int id = addMedicine("二甲双胍片", sm -> sm.ziDongTiXing = null);
        ListBox list = list(home, R.id.wodeyongyao_ListBox);
        pull(list);
        tapRow(list, row(list, r -> ((YaopinBiaoVM) r).huanZheDeYaoBiaoID == id));
        // The detail screen's right button opens its menu. Its edit entry leads to the add form in
        // edit mode, which fills its fields asynchronously.
        right(top(YaopinXiangqingChakanActivity.class));
        clickInMenu(R.id.tianjiayaopin); // 编辑药品
        YaopinTianjiaActivity form = top(YaopinTianjiaActivity.class);
        assertEquals("药品编辑", text(form, R.id.daohangview_zhongjian_TextView));
        waitFor(() -> "二甲双胍片".equals(text(form, R.id.yaopinmingcheng_huixian_TextView)));

        click(form, R.id.youxiaoqi_RelativeLayout);
        YouxiaoQiActivity expiry = top(YouxiaoQiActivity.class);
        // The expiry screen opens with the stored production date, and the missing reminder code
        // shows as empty text.
        assertEquals("2024-01-01", text(expiry, R.id.yxq_scrq_neirongTextView));
        assertEquals("", text(expiry, R.id.yxq_zdtx_neirongTextView));
        left(expiry);

        // This time the picture comes from the gallery: that option is chosen in the dialog before
        // confirming.
        click(form, R.id.tianjiatupian_yptj_ImageView);
        clickInDialog(R.id.dialog_tuku);
        clickInDialog(R.id.dialog_queding);
        pickPhoto(picture(64, 48));
        ViewGroup photos = (ViewGroup) view(form, R.id.yaopintupian_yptj_LinearLayout);
        waitFor(() -> photos.getChildCount() == 2);
        click(form, R.id.beizhu_RelativeLayout);
        BeizhuActivity note = top(BeizhuActivity.class);
        type(note, R.id.beizhu_beizhu, "睡前服用");
        right(note);

        right(form);
        toast("编辑成功");
        clickInDialog(R.id.yesTextView_dialog); // 是的: a new, empty form
        waitFor(() -> "添加药品".equals(text(top(), R.id.daohangview_zhongjian_TextView)));
        assertEquals("", text(top(), R.id.yaopinmingcheng_huixian_TextView));
        // The saved edit is read back through the service: the new note and exactly one picture.
        YaoPinXiangQingSM stored = detail(id);
        assertEquals("睡前服用", stored.beiZhu);
        assertEquals(1, stored.yaoPinTuPian.size());
    }

    @Test
    public void deleteByALongPressAndFromTheDetailMenu() {
        ShouYeActivity home = medicinesTab();
        int kept = addMedicine("维生素C片");
        int pressed = addMedicine("布洛芬缓释胶囊");
        ListBox list = list(home, R.id.wodeyongyao_ListBox);
        pull(list);
        // A long press asks for confirmation and deletes on yes. The list drops the row with no
        // refresh.
        pressRow(list, row(list, r -> ((YaopinBiaoVM) r).huanZheDeYaoBiaoID == pressed));
        clickInDialog(R.id.yesTextView_dialog);
        toast("删除成功");
        assertEquals(1, rows(list).size());

        tapRow(list, row(list, r -> ((YaopinBiaoVM) r).huanZheDeYaoBiaoID == kept));
        right(top(YaopinXiangqingChakanActivity.class));
        clickInMenu(R.id.sousuoyaopin); // 删除药品
        clickInDialog(R.id.yesTextView_dialog);
        toast("删除成功");
        // Deleting from the detail screen returns to home, where the list empties and shows the
        // no-medicine toast.
        top(ShouYeActivity.class);
        waitFor(() -> rows(list).isEmpty());
        toast("没有添加药品");
    }

    @Test
    public void searchMedicinesByNameAndOpenOne() {
        ShouYeActivity home = medicinesTab();
        addMedicine("阿司匹林肠溶片");
        addMedicine("维生素C片");
        right(home);
        SouSuoActivity search = top(SouSuoActivity.class);
        // Searching with an empty box only toasts. The partial name then matches one of the two
        // medicines.
        click(search, R.id.sousuo_ImageView_RelativeLayout);
        toast("内容不能为空");
        type(search, R.id.sousuo_neirong_EditText, "阿司");
        click(search, R.id.sousuo_ImageView_RelativeLayout);
        ListBox results = list(top(SouSuoJieGuoActivity.class), R.id.wodeyishengsousuojieguo_ListBox);
        int found = row(results, r -> "阿司匹林肠溶片".equals(((YaopinBiaoVM) r).mingCheng));
        assertEquals(1, rows(results).size());

        tapRow(results, found);
        YaopinXiangqingChakanActivity detail = top(YaopinXiangqingChakanActivity.class);
        waitFor(() -> "阿司匹林肠溶片".equals(text(detail, R.id.yaopinmingcheng_ckyyxq_TextView)));
        // Back from the detail skips the results and search screens and lands on home.
        left(detail);
        assertTrue(top() instanceof ShouYeActivity);
    }

    @Test
    public void theOlderAddFormAndTheInstructionsOpen() {
        home();
        // The older add form. Picking both dates at their default leaves them equal, which saving
        // refuses.
        L.push(TianjiaYongyaoActivity.class);
        TianjiaYongyaoActivity form = top(TianjiaYongyaoActivity.class);
        type(form, R.id.yaopinmingcheng_EditText, "维生素C片");
        pick(form, R.id.shengchanriqi_tjyp_LinearLayout);
        pick(form, R.id.jiezhireqi_tjyp_jzrq_LinearLayout);
        right(form);
        toast("生产日期和截止日期不能相同");
        left(form);
        // Editing an entry: its voice note's length comes from the local database.
        DatabaseVM note = new DatabaseVM();
        note.path = "voice.mp4";
        note.shijian = 5;
        note.yaopin_id = 7;
        new DBManager(app).add(note);
        // The entry carries only its id, which is enough for the form to find the note stored just
        // above.
        YaopinBiaoVM entry = new YaopinBiaoVM();
        entry.huanZheDeYaoBiaoID = 7;
        L.push(TianjiaYongyaoActivity.class, entry);
        assertEquals("5", text(top(TianjiaYongyaoActivity.class), R.id.yuyinbeizhu_TextView));
        left(top());
        // The instructions screen shows whatever text it was pushed with, under a fixed title.
        L.push(YaopinShuomingActivity.class, "饭后服用，每日三次。");
        YaopinShuomingActivity instructions = top(YaopinShuomingActivity.class);
        assertEquals("药品说明", text(instructions, R.id.daohangview_zhongjian_TextView));
        assertEquals("饭后服用，每日三次。", text(instructions, R.id.yaopinshuoming_shuoming));
    }
}
