package com.valrara.hz.memyy.medicines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.prilevex.controls.ListBox;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.activity.YaopinMingchengActivity;
import com.valrara.hz.memyy.activity.YaopinTianjiaActivity;
import com.valrara.hz.memyy.activity.YaopinXiangqingChakanActivity;
import com.valrara.hz.memyy.activity.YouxiaoQiActivity;
import com.valrara.hz.memyy.cellviewmodel.YaoPinLeiBieCellVM;
import com.valrara.hz.memyy.cellviewmodel.YaoPinVM;
import com.valrara.hz.memyy.cellviewmodel.YaopinBiaoVM;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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
}
