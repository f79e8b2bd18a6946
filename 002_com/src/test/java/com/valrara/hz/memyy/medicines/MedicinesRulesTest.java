/*
 * Checks the validation rules of the expiry screen and the add form the way a user meets them,
 * starting from the medicines tab. Each step is tried out of order or with a bad value, and the
 * test asserts the refusing toast and whether the field stays empty or keeps its value.
 */
package com.valrara.hz.memyy.medicines;

import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;

import com.prilevex.controls.ListBox;
import com.valrara.hz.memyy.AsAUser;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.activity.BeizhuActivity;
import com.valrara.hz.memyy.activity.YaopinLeibieActivity;
import com.valrara.hz.memyy.activity.YaopinMingchengActivity;
import com.valrara.hz.memyy.activity.YaopinTianjiaActivity;
import com.valrara.hz.memyy.activity.YouxiaoQiActivity;
import com.valrara.hz.memyy.cellviewmodel.YaoPinLeiBieCellVM;
import com.valrara.hz.memyy.cellviewmodel.YaoPinVM;

import org.junit.Test;

/**
 * The rules of the expiry screen (YouxiaoQiActivity) and of the add form's fields, as the user
 * meets them on the way from the medicines tab.
 */
public class MedicinesRulesTest extends AsAUser {

    @Test
    public void expiryDatesComeInOrderAndStayConsistent() {
        // The tab's left button opens the add form, and its expiry row leads to the expiry screen.
        left(medicinesTab());
        click(top(YaopinTianjiaActivity.class), R.id.youxiaoqi_RelativeLayout);
        YouxiaoQiActivity expiry = top(YouxiaoQiActivity.class);

        // Each field waits for the one before it; saving asks for the first missing one.
        right(expiry);
        toast("请选择生产日期");
        click(expiry, R.id.yxq_jzrq_LinearLayout);
        toast("请先选择生产日期！");
        click(expiry, R.id.yxq_kgrq_LinearLayout);
        toast("请先选择截止日期！");
        click(expiry, R.id.yxq_yxqx_LinearLayout);
        toast("请先选择开盖日期");

        // The offset counts years back from today, so -1 is a year ahead. A future production date
        // is refused and the field stays empty; 2 gives two years ago, which is accepted.
        pick(expiry, R.id.yxq_scrq_LinearLayout, -1);
        toast("生产日期不能晚于当前时间！");
        assertEquals("", text(expiry, R.id.yxq_scrq_neirongTextView));
        pick(expiry, R.id.yxq_scrq_LinearLayout, 2);
        assertEquals(yearsFromToday(-2), text(expiry, R.id.yxq_scrq_neirongTextView));
        right(expiry);
        toast("请选择截止日期");

        // An end date three years ago would fall before the production date two years ago, so it
        // is refused. A year ahead is accepted.
        pick(expiry, R.id.yxq_jzrq_LinearLayout, 3);
        toast("截至日期不能早于生产日期！");
        pick(expiry, R.id.yxq_jzrq_LinearLayout, -1);
        assertEquals(yearsFromToday(1), text(expiry, R.id.yxq_jzrq_neirongTextView));
        right(expiry);
        toast("请选择提醒方式");

        // Both notice boxes ticked read back joined by 、.
        click(expiry, R.id.yxq_zdtx_LinearLayout);
        ((CheckBox) dialog().findViewById(R.id.yxq_tqyz_CheckBox)).setChecked(true);
        ((CheckBox) dialog().findViewById(R.id.yxq_tqyt_CheckBox)).setChecked(true);
        clickInDialog(R.id.yesTextView_dialog);
        assertEquals("提前一周、提前一天", text(expiry, R.id.yxq_zdtx_neirongTextView));

        // The opening date must lie between the production date and today. Three years ago is too
        // early, a year ahead is too late, and one year ago fits.
        pick(expiry, R.id.yxq_kgrq_LinearLayout, 3);
        toast("开盖日期不能早于生产日期！");
        pick(expiry, R.id.yxq_kgrq_LinearLayout, -1);
        toast("开盖日期不能晚于当前日期！");
        pick(expiry, R.id.yxq_kgrq_LinearLayout, 1);
        assertEquals(yearsFromToday(-1), text(expiry, R.id.yxq_kgrq_neirongTextView));
        right(expiry);
        toast("请选择有效期限");

        // Use-by after opening: months and days; at least two weeks, no later than the expiry.
        pick(expiry, R.id.yxq_yxqx_LinearLayout, 0, 4); // 0 months, 10 days
        toast("有效期不能小于两周");
        // Twenty-five months after an opening date a year ago ends thirteen months from now. That
        // is past the end date a year ahead, so it is refused and nothing is shown.
        pick(expiry, R.id.yxq_yxqx_LinearLayout, -25, 0); // 25 months, 14 days
        toast("有效期不能大于截止日期");
        assertEquals("", text(expiry, R.id.yxq_yxqx_neirongTextView));
        // The accepted use-by date is the opening date plus the picked span: one year ago, plus
        // two months, plus 14 days. The test computes the same date with Calendar to compare.
        pick(expiry, R.id.yxq_yxqx_LinearLayout, -2, 0); // 2 months, 14 days
        java.util.Calendar useBy = java.util.Calendar.getInstance();
        useBy.add(java.util.Calendar.YEAR, -1);
        useBy.add(java.util.Calendar.MONTH, 2);
        useBy.add(java.util.Calendar.DATE, 14);
        String useByText = new java.text.SimpleDateFormat("yyyy-MM-dd").format(useBy.getTime());
        assertEquals(useByText, text(expiry, R.id.yxq_yxqx_neirongTextView));

        // A new production date clears the dates that follow it.
        pick(expiry, R.id.yxq_scrq_LinearLayout, 3);
        assertEquals("", text(expiry, R.id.yxq_jzrq_neirongTextView));
        assertEquals("", text(expiry, R.id.yxq_kgrq_neirongTextView));
        // Only the end date is picked again. With the opening date cleared, saving no longer asks
        // for the use-by date and goes through.
        pick(expiry, R.id.yxq_jzrq_LinearLayout, -1);

        right(expiry);
        YaopinTianjiaActivity form = top(YaopinTianjiaActivity.class);
        // The form's summary runs from the production date to the end date: now three years back
        // to one year ahead.
        assertEquals(yearsFromToday(-3) + "至" + yearsFromToday(1), text(form, R.id.youxiaoqi_huixian_TextView));
        // Opened again, the screen shows what was chosen.
        click(form, R.id.youxiaoqi_RelativeLayout);
        expiry = top(YouxiaoQiActivity.class);
        // Reopening restores the end date and the notices, while the cleared opening date stays
        // empty.
        assertEquals(yearsFromToday(1), text(expiry, R.id.yxq_jzrq_neirongTextView));
        assertEquals("", text(expiry, R.id.yxq_kgrq_neirongTextView));
        assertEquals("提前一周、提前一天", text(expiry, R.id.yxq_zdtx_neirongTextView));
    }

    @Test
    public void theFormAsksForEachMissingField() throws Exception {
        left(medicinesTab());
        YaopinTianjiaActivity form = top(YaopinTianjiaActivity.class);
        // Saving an empty form names the first missing field. Each fix below moves the toast on to
        // the next field in order: picture, name, category, then expiry.
        right(form);
        toast("请添加图片");

        click(form, R.id.tianjiatupian_yptj_ImageView);
        clickInDialog(R.id.dialog_queding);
        takePhoto(picture(64, 48));
        waitFor(() -> ((android.view.ViewGroup) view(form, R.id.yaopintupian_yptj_LinearLayout)).getChildCount() == 2);
        right(form);
        toast("请选择药品名称");

        click(form, R.id.yaopinmingcheng_RelativeLayout);
        YaopinMingchengActivity name = top(YaopinMingchengActivity.class);
        right(name);
        toast("请填写或搜索药品名称");
        type(name, R.id.yaopinmingcheng_ypmc_EditText, "阿莫");
        ListBox library = list(name, R.id.yaopinmingcheng_ypmc_ListBox);
        tapRow(library, row(library, r -> "阿莫西林胶囊".equals(((YaoPinVM) r).yaoPinMingChen)));
        // Typing over a picked name drops the match, since the library has no such entry. Saving
        // keeps the typed name with the no-description placeholder.
        type(name, R.id.yaopinmingcheng_ypmc_EditText, "自备药"); // typed over the pick
        toast("没有该药品");
        right(name); // a name typed, not picked
        top(YaopinTianjiaActivity.class);
        assertEquals("自备药", text(form, R.id.yaopinmingcheng_huixian_TextView));
        assertEquals("暂无药品说明", text(form, R.id.yaopinshuoming_huixian_TextView));
        right(form);
        toast("请选择药品类别");

        click(form, R.id.yaopinleibie_RelativeLayout);
        YaopinLeibieActivity category = top(YaopinLeibieActivity.class);
        ListBox categories = list(category, R.id.yaopinleibie_ListBox);
        int herbal = row(categories, r -> "中成药".equals(((YaoPinLeiBieCellVM) r).name));
        // Finding the category row does not select it, so saving before the tap is refused.
        right(category);
        toast("请先选择类别");
        tapRow(categories, herbal);
        right(category);
        right(form);
        toast("请填写有效期");

        click(form, R.id.beizhu_RelativeLayout);
        BeizhuActivity note = top(BeizhuActivity.class);
        // An empty note cannot be saved, and going back leaves the form's note empty.
        right(note);
        toast("请添加备注！");
        left(note);
        assertEquals("", text(form, R.id.beizhu_huixian_TextView));
    }
}
