package com.valrara.hz.memyy.medicines;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.widget.CheckBox;

import com.prilevex.controls.ListBox;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.activity.BeizhuActivity;
import com.valrara.hz.memyy.activity.YaopinLeibieActivity;
import com.valrara.hz.memyy.activity.YaopinMingchengActivity;
import com.valrara.hz.memyy.activity.YaopinTianjiaActivity;
import com.valrara.hz.memyy.activity.YouxiaoQiActivity;
import com.valrara.hz.memyy.cellviewmodel.YaoPinLeiBieCellVM;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/**
 * The rules of the expiry screen (YouxiaoQiActivity) and of the add form's fields, as the user
 * meets them on the way from the medicines tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MedicinesRulesTest {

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

    private void toast(String expected) {
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    @Test
    public void expiryDatesComeInOrderAndStayConsistent() {
        app.medicinesTab();
        app.left();
        app.click(R.id.youxiaoqi_RelativeLayout);
        app.waitForScreen(YouxiaoQiActivity.class);

        // Each field waits for the one before it; saving asks for the first missing one.
        app.right();
        toast("请选择生产日期");
        app.click(R.id.yxq_jzrq_LinearLayout);
        toast("请先选择生产日期！");
        app.click(R.id.yxq_kgrq_LinearLayout);
        toast("请先选择截止日期！");
        app.click(R.id.yxq_yxqx_LinearLayout);
        toast("请先选择开盖日期");

        app.pickDate(R.id.yxq_scrq_LinearLayout, -1);
        toast("生产日期不能晚于当前时间！");
        assertEquals("", app.text(R.id.yxq_scrq_neirongTextView));
        app.pickDate(R.id.yxq_scrq_LinearLayout, 2);
        assertEquals(Medicines.yearsFromToday(-2), app.text(R.id.yxq_scrq_neirongTextView));
        app.right();
        toast("请选择截止日期");

        app.pickDate(R.id.yxq_jzrq_LinearLayout, 3);
        toast("截至日期不能早于生产日期！");
        app.pickDate(R.id.yxq_jzrq_LinearLayout, -1);
        assertEquals(Medicines.yearsFromToday(1), app.text(R.id.yxq_jzrq_neirongTextView));
        app.right();
        toast("请选择提醒方式");

        app.click(R.id.yxq_zdtx_LinearLayout);
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.yxq_tqyz_CheckBox)).setChecked(true);
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.yxq_tqyt_CheckBox)).setChecked(true);
        app.clickInDialog(R.id.yesTextView_dialog);
        assertEquals("提前一周、提前一天", app.text(R.id.yxq_zdtx_neirongTextView));

        app.pickDate(R.id.yxq_kgrq_LinearLayout, 3);
        toast("开盖日期不能早于生产日期！");
        app.pickDate(R.id.yxq_kgrq_LinearLayout, -1);
        toast("开盖日期不能晚于当前日期！");
        app.pickDate(R.id.yxq_kgrq_LinearLayout, 1);
        assertEquals(Medicines.yearsFromToday(-1), app.text(R.id.yxq_kgrq_neirongTextView));
        app.right();
        toast("请选择有效期限");

        // Use-by after opening: months and days; at least two weeks, no later than the expiry.
        app.pickDate(R.id.yxq_yxqx_LinearLayout, 0, 4); // 0 months, 10 days
        toast("有效期不能小于两周");
        app.pickDate(R.id.yxq_yxqx_LinearLayout, -25, 0); // 25 months, 14 days
        toast("有效期不能大于截止日期");
        assertEquals("", app.text(R.id.yxq_yxqx_neirongTextView));
        app.pickDate(R.id.yxq_yxqx_LinearLayout, -2, 0); // 2 months, 14 days
        java.util.Calendar useBy = java.util.Calendar.getInstance();
        useBy.add(java.util.Calendar.YEAR, -1);
        useBy.add(java.util.Calendar.MONTH, 2);
        useBy.add(java.util.Calendar.DATE, 14);
        String useByText = new java.text.SimpleDateFormat("yyyy-MM-dd").format(useBy.getTime());
        assertEquals(useByText, app.text(R.id.yxq_yxqx_neirongTextView));

        // A new production date clears the dates that follow it.
        app.pickDate(R.id.yxq_scrq_LinearLayout, 3);
        assertEquals("", app.text(R.id.yxq_jzrq_neirongTextView));
        assertEquals("", app.text(R.id.yxq_kgrq_neirongTextView));
        app.pickDate(R.id.yxq_jzrq_LinearLayout, -1);

        app.right();
        app.waitForScreen(YaopinTianjiaActivity.class);
        assertEquals(Medicines.yearsFromToday(-3) + "至" + Medicines.yearsFromToday(1), app.text(R.id.youxiaoqi_huixian_TextView));
        // Opened again, the screen shows what was chosen.
        app.click(R.id.youxiaoqi_RelativeLayout);
        app.waitForScreen(YouxiaoQiActivity.class);
        assertEquals(Medicines.yearsFromToday(1), app.text(R.id.yxq_jzrq_neirongTextView));
        assertEquals("", app.text(R.id.yxq_kgrq_neirongTextView));
        assertEquals("提前一周、提前一天", app.text(R.id.yxq_zdtx_neirongTextView));
    }

    @Test
    public void theFormAsksForEachMissingField() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        app.medicinesTab();
        app.left();
        app.waitForScreen(YaopinTianjiaActivity.class);
        app.right();
        toast("请添加图片");

        app.click(R.id.tianjiatupian_yptj_ImageView);
        app.clickInDialog(R.id.dialog_queding);
        app.answerCamera();
        app.waitFor(() -> ((android.view.ViewGroup) app.view(R.id.yaopintupian_yptj_LinearLayout)).getChildCount() == 2);
        app.right();
        toast("请选择药品名称");

        app.click(R.id.yaopinmingcheng_RelativeLayout);
        app.waitForScreen(YaopinMingchengActivity.class);
        app.right();
        toast("请填写或搜索药品名称");
        app.type(R.id.yaopinmingcheng_ypmc_EditText, "自备药");
        app.waitForToast("没有该药品");
        app.right(); // a name typed, not picked
        app.waitForScreen(YaopinTianjiaActivity.class);
        assertEquals("自备药", app.text(R.id.yaopinmingcheng_huixian_TextView));
        assertEquals("暂无药品说明", app.text(R.id.yaopinshuoming_huixian_TextView));
        app.right();
        toast("请选择药品类别");

        app.click(R.id.yaopinleibie_RelativeLayout);
        app.waitForScreen(YaopinLeibieActivity.class);
        ListBox categories = (ListBox) app.view(R.id.yaopinleibie_ListBox);
        Object herbal = app.row(categories, r -> "中成药".equals(((YaoPinLeiBieCellVM) r).name));
        app.right();
        toast("请先选择类别");
        app.tapRow(categories, herbal, false);
        app.right();
        app.right();
        toast("请填写有效期");

        app.click(R.id.beizhu_RelativeLayout);
        app.waitForScreen(BeizhuActivity.class);
        app.right();
        toast("请添加备注！");
        app.left();
        assertEquals("", app.text(R.id.beizhu_huixian_TextView));
    }
}
