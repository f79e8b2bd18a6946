package com.valrara.hz.memyy.medicines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.prilevex.controls.DotControl;
import com.prilevex.controls.ListBox;
import com.prilevex.lib.L;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.activity.ShouYeActivity;
import com.valrara.hz.memyy.activity.SouSuoActivity;
import com.valrara.hz.memyy.activity.SouSuoJieGuoActivity;
import com.valrara.hz.memyy.activity.TianjiaYongyaoActivity;
import com.valrara.hz.memyy.activity.YaopinMingchengActivity;
import com.valrara.hz.memyy.activity.YaopinShuomingActivity;
import com.valrara.hz.memyy.activity.YaopinTianjiaActivity;
import com.valrara.hz.memyy.activity.YaopinXiangqingChakanActivity;
import com.valrara.hz.memyy.activity.YouxiaoQiActivity;
import com.valrara.hz.memyy.cellviewmodel.YaoPinLeiBieCellVM;
import com.valrara.hz.memyy.cellviewmodel.YaoPinVM;
import com.valrara.hz.memyy.servicemodel.YaoPinXiangQingSM;
import com.valrara.hz.memyy.serviceshell.ServiceShell;
import com.valrara.hz.memyy.utils.DBManager;
import com.valrara.hz.memyy.utils.DatabaseVM;
import com.valrara.hz.memyy.cellviewmodel.YaopinBiaoVM;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubs.server.StandInServer;

/**
 * The jobs of the medicines tab, each run from the home screen as the sample patient would.
 */
@RunWith(RobolectricTestRunner.class)
public class MedicinesJobsTest {

    private StandInServer server;
    private final Medicines app = new Medicines();

    @Before
    public void startServer() throws Exception {
        server = Medicines.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void listShowsTwentyAPageRefreshesAndOpensAMedicine() {
        app.medicinesTab();
        app.waitForToast("没有添加药品");
        ListBox list = (ListBox) app.view(R.id.wodeyongyao_ListBox);
        assertEquals(0, Medicines.rows(list).size());

        for (int i = 1; i <= 21; i++)
            app.addMedicine("药品" + i);
        app.pull(list);
        app.waitFor(() -> Medicines.rows(list).size() == 20);
        assertEquals("药品21", ((YaopinBiaoVM) Medicines.rows(list).get(0)).mingCheng);

        ArrayList<Object> rows = Medicines.rows(list);
        list.scrollToItem(rows.get(19));
        app.waitFor(() -> Medicines.rows(list).size() == 21);
        YaopinBiaoVM first = (YaopinBiaoVM) Medicines.rows(list).get(20);
        assertEquals("药品1", first.mingCheng);

        app.tapRow(list, first, false);
        app.waitForScreen(YaopinXiangqingChakanActivity.class);
        app.waitFor(() -> "药品1".equals(app.text(R.id.yaopinmingcheng_ckyyxq_TextView)));
        assertEquals("(处方药)", app.text(R.id.yaopinleibie_ckyyxq_TextView));
        assertTrue(app.text(R.id.youxiaoqi_yaopin_ckypxq_TextView).contains("2024-01-01"));
    }

    @Test
    public void addAMedicineWithPhotoNameCategoryDatesNoteAndVoice() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        app.medicinesTab();
        app.left();
        app.waitForScreen(YaopinTianjiaActivity.class);

        app.click(R.id.tianjiatupian_yptj_ImageView);
        app.clickInDialog(R.id.dialog_queding); // 相机 is the default choice
        app.answerCamera();
        ViewGroup photos = (ViewGroup) app.view(R.id.yaopintupian_yptj_LinearLayout);
        app.waitFor(() -> photos.getChildCount() == 2);

        app.click(R.id.yaopinmingcheng_RelativeLayout);
        app.waitForScreen(YaopinMingchengActivity.class);
        app.type(R.id.yaopinmingcheng_ypmc_EditText, "阿莫");
        ListBox library = (ListBox) app.view(R.id.yaopinmingcheng_ypmc_ListBox);
        app.tapRow(library, app.row(library, r -> "阿莫西林胶囊".equals(((YaoPinVM) r).yaoPinMingChen)), false);
        app.right();
        assertEquals("阿莫西林胶囊", app.text(R.id.yaopinmingcheng_huixian_TextView));
        assertEquals("青霉素类抗生素，用于敏感菌所致的感染。", app.text(R.id.yaopinshuoming_huixian_TextView));

        app.click(R.id.yaopinleibie_RelativeLayout);
        ListBox categories = (ListBox) app.view(R.id.yaopinleibie_ListBox);
        app.tapRow(categories, app.row(categories, r -> "非处方药".equals(((YaoPinLeiBieCellVM) r).name)), false);
        app.right();
        assertEquals("非处方药", app.text(R.id.yaopinleibie_huixian_TextView));

        app.click(R.id.youxiaoqi_RelativeLayout);
        app.waitForScreen(YouxiaoQiActivity.class);
        app.pickDate(R.id.yxq_scrq_LinearLayout, 1);
        app.pickDate(R.id.yxq_jzrq_LinearLayout, -1);
        app.click(R.id.yxq_zdtx_LinearLayout);
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.yxq_tqyz_CheckBox)).setChecked(true);
        app.clickInDialog(R.id.yesTextView_dialog);
        app.right();
        assertEquals(Medicines.yearsFromToday(-1) + "至" + Medicines.yearsFromToday(1), app.text(R.id.youxiaoqi_huixian_TextView));

        app.click(R.id.beizhu_RelativeLayout);
        app.type(R.id.beizhu_beizhu, "饭后服用");
        assertEquals("4/60", app.text(R.id.beizhu_zishu));
        app.right();
        assertEquals("饭后服用", app.text(R.id.beizhu_huixian_TextView));

        app.recordVoice(R.id.luyin_yptj_ImageView);
        assertEquals(View.VISIBLE, app.view(R.id.yuyinbofang_yptj_RelativeLayout).getVisibility());

        app.right();
        app.waitForToast("添加成功");
        app.clickInDialog(R.id.noTextView_dialog); // 不用: the new medicine opens
        app.waitForScreen(YaopinXiangqingChakanActivity.class);
        app.waitFor(() -> "阿莫西林胶囊".equals(app.text(R.id.yaopinmingcheng_ckyyxq_TextView)));
        assertEquals("(非处方药)", app.text(R.id.yaopinleibie_ckyyxq_TextView));
        assertEquals("饭后服用", app.text(R.id.beizhu_ckypxq_TextView));
        assertEquals("提前一周提醒", app.text(R.id.youxiaoqi_tiqian_ckypxq_TextView));
        assertEquals(View.VISIBLE, app.view(R.id.yuyinbofang_ckypxq_RelativeLayout).getVisibility());
    }

    @Test
    public void viewAMedicineWithItsPhotosVoiceNoteAndReminder() throws Exception {
        app.medicinesTab();
        String photo = app.uploadPhoto();
        int id = app.addMedicine("硝苯地平控释片", sm -> {
            sm.yaoPinID = 3;
            sm.tuPian = new ArrayList<>(Arrays.asList(photo, photo));
            sm.kaiGaiRiQi = "2025-03-01";
            sm.youXiaoQiXian = "2025-05-01";
            sm.ziDongTiXing = "3";
            sm.beiZhu = "每日一次";
        });
        app.addReminder(id);
        File voice = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        DatabaseVM note = new DatabaseVM();
        note.path = voice.getPath();
        note.shijian = 5;
        note.yaopin_id = id;
        new DBManager(RuntimeEnvironment.getApplication()).add(note);

        ListBox list = (ListBox) app.view(R.id.wodeyongyao_ListBox);
        app.pull(list);
        app.tapRow(list, app.row(list, r -> ((YaopinBiaoVM) r).huanZheDeYaoBiaoID == id), false);
        app.waitForScreen(YaopinXiangqingChakanActivity.class);
        app.waitFor(() -> "硝苯地平控释片".equals(app.text(R.id.yaopinmingcheng_ckyyxq_TextView)));
        assertEquals("钙通道阻滞剂，用于高血压、心绞痛。", app.text(R.id.yaopinshuoming_ckypxq_TextView));
        assertEquals("药品：2024-01-01—2027-01-01", app.text(R.id.youxiaoqi_yaopin_ckypxq_TextView));
        assertEquals("开盖：2025-03-01—2025-05-01", app.text(R.id.youxiaoqi_kaigai_ckypxq_TextView));
        assertEquals("提前一周提醒   提前一天提醒", app.text(R.id.youxiaoqi_tiqian_ckypxq_TextView));
        assertEquals("每日一次", app.text(R.id.beizhu_ckypxq_TextView));
        assertEquals("每次用量：1  粒", app.text(R.id.meiciyongliang_ckypxq_TextView));
        assertEquals("提醒声音：铃声", app.text(R.id.tixingshengyin_ckypxq_TextView));
        assertEquals("周期：2025-01-01至2030-01-01", app.text(R.id.zhouqi_ckypxq_TextView));
        assertEquals("频率：每天", app.text(R.id.pinlv_ckypxq_TextView));
        assertEquals("提醒时间：08:00、20:00", app.text(R.id.tixingshijian_ckypxq_TextView));
        assertEquals(2, ((DotControl) app.view(R.id.yaopinxiangqing_lunbo_DotControl)).getItems().size());
        assertEquals("5”", app.text(R.id.yuyin_ckypxq_TextView));

        app.click(R.id.yuyinbofang_ckypxq_RelativeLayout);
        assertTrue(L.device.isPlaying());
    }

    @Test
    public void editAMedicineFromTheDetailMenu() throws Exception {
        app.medicinesTab();
        // Stored without a reminder code: the expiry screen gets null for it.
        int id = app.addMedicine("二甲双胍片", sm -> sm.ziDongTiXing = null);
        ListBox list = (ListBox) app.view(R.id.wodeyongyao_ListBox);
        app.pull(list);
        app.tapRow(list, app.row(list, r -> ((YaopinBiaoVM) r).huanZheDeYaoBiaoID == id), false);
        app.waitForScreen(YaopinXiangqingChakanActivity.class);
        app.right();
        app.clickInMenu(R.id.tianjiayaopin); // 编辑药品
        app.waitForScreen(YaopinTianjiaActivity.class);
        assertEquals("药品编辑", app.text(R.id.daohangview_zhongjian_TextView));
        app.waitFor(() -> "二甲双胍片".equals(app.text(R.id.yaopinmingcheng_huixian_TextView)));

        app.click(R.id.youxiaoqi_RelativeLayout);
        app.waitForScreen(YouxiaoQiActivity.class);
        assertEquals("2024-01-01", app.text(R.id.yxq_scrq_neirongTextView));
        assertEquals("", app.text(R.id.yxq_zdtx_neirongTextView));
        app.left();

        app.click(R.id.tianjiatupian_yptj_ImageView);
        app.clickInDialog(R.id.dialog_tuku);
        app.clickInDialog(R.id.dialog_queding);
        app.answerGallery();
        ViewGroup photos = (ViewGroup) app.view(R.id.yaopintupian_yptj_LinearLayout);
        app.waitFor(() -> photos.getChildCount() == 2);
        app.click(R.id.beizhu_RelativeLayout);
        app.type(R.id.beizhu_beizhu, "睡前服用");
        app.right();

        app.right();
        app.waitForToast("编辑成功");
        app.clickInDialog(R.id.yesTextView_dialog); // 是的: a new, empty form
        app.waitFor(() -> "添加药品".equals(app.text(R.id.daohangview_zhongjian_TextView)));
        assertEquals("", app.text(R.id.yaopinmingcheng_huixian_TextView));
        YaoPinXiangQingSM[] stored = {null};
        ServiceShell.selectYaoPinXiangQing(id, (context, data) -> stored[0] = data);
        app.waitFor(() -> stored[0] != null);
        assertEquals("睡前服用", stored[0].beiZhu);
        assertEquals(1, stored[0].yaoPinTuPian.size());
    }

    @Test
    public void deleteByALongPressAndFromTheDetailMenu() {
        app.medicinesTab();
        int kept = app.addMedicine("维生素C片");
        int pressed = app.addMedicine("布洛芬缓释胶囊");
        ListBox list = (ListBox) app.view(R.id.wodeyongyao_ListBox);
        app.pull(list);
        app.tapRow(list, app.row(list, r -> ((YaopinBiaoVM) r).huanZheDeYaoBiaoID == pressed), true);
        app.clickInDialog(R.id.yesTextView_dialog);
        app.waitForToast("删除成功");
        assertEquals(1, Medicines.rows(list).size());

        ShadowToast.reset();
        app.tapRow(list, app.row(list, r -> ((YaopinBiaoVM) r).huanZheDeYaoBiaoID == kept), false);
        app.waitForScreen(YaopinXiangqingChakanActivity.class);
        app.right();
        app.clickInMenu(R.id.sousuoyaopin); // 删除药品
        app.clickInDialog(R.id.yesTextView_dialog);
        app.waitForToast("删除成功");
        app.waitForScreen(ShouYeActivity.class);
        app.waitFor(() -> Medicines.rows(list).isEmpty());
        assertTrue(ShadowToast.showedToast("没有添加药品"));
    }

    @Test
    public void searchMedicinesByNameAndOpenOne() {
        app.medicinesTab();
        app.addMedicine("阿司匹林肠溶片");
        app.addMedicine("维生素C片");
        app.right();
        app.waitForScreen(SouSuoActivity.class);
        app.click(R.id.sousuo_ImageView_RelativeLayout);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        app.type(R.id.sousuo_neirong_EditText, "阿司");
        app.click(R.id.sousuo_ImageView_RelativeLayout);
        app.waitForScreen(SouSuoJieGuoActivity.class);
        ListBox results = (ListBox) app.view(R.id.wodeyishengsousuojieguo_ListBox);
        Object found = app.row(results, r -> "阿司匹林肠溶片".equals(((YaopinBiaoVM) r).mingCheng));
        assertEquals(1, Medicines.rows(results).size());

        app.tapRow(results, found, false);
        app.waitForScreen(YaopinXiangqingChakanActivity.class);
        app.waitFor(() -> "阿司匹林肠溶片".equals(app.text(R.id.yaopinmingcheng_ckyyxq_TextView)));
        app.left();
        assertTrue(app.top() instanceof ShouYeActivity);
    }

    @Test
    public void theOlderAddFormAndTheInstructionsOpen() {
        app.home();
        L.push(TianjiaYongyaoActivity.class);
        app.drive();
        app.waitForScreen(TianjiaYongyaoActivity.class);
        app.left();
        L.push(YaopinShuomingActivity.class, "饭后服用，每日三次。");
        app.drive();
        app.waitForScreen(YaopinShuomingActivity.class);
        assertEquals("药品说明", app.text(R.id.daohangview_zhongjian_TextView));
        assertEquals("饭后服用，每日三次。", app.text(R.id.yaopinshuoming_shuoming));
    }
}
