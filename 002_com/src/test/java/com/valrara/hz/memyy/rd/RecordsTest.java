/*
 * Drives the medical-records screens as a user would, through the AsAUser helpers. addRecord saves
 * test records straight through ServiceShell.addOrUpdateBingLi. The home screen's bingliListBox
 * then lists them, a tapped row opens BingliBlxqActivity, and that screen's right action opens
 * BingLiCaoZuoActivity to edit the record. choose() walks BingliXuanzeActivity for the hospital,
 * then the department, then the doctor, and theFormsRules shows through its toasts that this order
 * is enforced. Loads are asynchronous, so each test polls with waitFor before it asserts and
 * checks the front screen with top().
 */
package com.valrara.hz.memyy.rd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.prilevex.controls.ListBox;
import com.prilevex.controls.PageBox;
import com.valrara.hz.memyy.AsAUser;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.activity.BingLiCaoZuoActivity;
import com.valrara.hz.memyy.activity.BingliBlxqActivity;
import com.valrara.hz.memyy.activity.BingliXuanzeActivity;
import com.valrara.hz.memyy.activity.GerenZiliaoActivity;
import com.valrara.hz.memyy.activity.ShouYeActivity;
import com.valrara.hz.memyy.activity.SouSuoActivity;
import com.valrara.hz.memyy.activity.SouSuoJieGuoActivity;
import com.valrara.hz.memyy.cellviewmodel.WoDeBingLiVM;
import com.valrara.hz.memyy.servicemodel.BingLiSM;
import com.valrara.hz.memyy.serviceshell.ServiceShell;
import com.valrara.hz.memyy.utils.AppStore;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * My medical records, from the home screen's records tab: one test a job, then the
 * form's rules.
 */
public class RecordsTest extends AsAUser {

    /**
     * Casts the row to WoDeBingLiVM, so use it only on lists of records; a row of any other type
     * throws ClassCastException.
     */
    private static WoDeBingLiVM row(ListBox list, int row) {
        return (WoDeBingLiVM) rows(list).get(row);
    }

    /**
     * Counts the photo thumbnails on the form as the children of the LinearLayout with that id, so
     * 1 means one photo was added.
     */
    private int count(Activity form, int id) {
        return ((LinearLayout) form.findViewById(id)).getChildCount();
    }

    @Test
    public void theListPagesByTwentyAndATapOpensTheRecordWithItsPhotos() {
        ShouYeActivity home = home();
        // With no record saved yet, the empty list answers with this toast.
        toast("没有添加病例");
        // Makes 21 records dated 2024-03-01 to 2024-03-21: one more than a page of 20, so a second
        // page exists and holds exactly one row.
        for (int i = 1; i <= 21; i++)
            addRecord("王建国", 1, String.format("2024-03-%02d", i), "bl1.jpg", "bl2.jpg");

        ListBox list = list(home, R.id.bingliListBox);
        pull(list);
        waitFor(() -> rows(list).size() == 20);
        assertEquals("2024-03-21", row(list, 0).datetime); // newest first
        // Child 1 of the inner ListView shows row 0 (0321 below), so index 0 of the children is
        // not a record cell.
        View cell = ((android.widget.ListView) list.getChildAt(0)).getChildAt(1);
        // The row's date 2024-03-21 is split across the cell: the year 2024 and the month and day
        // as 0321.
        assertEquals("2024", text(cell, R.id.nianfenTextView));
        assertEquals("0321", text(cell, R.id.riqiTextView));
        assertEquals("王建国", text(cell, R.id.mingchengTextView));
        // Reaching the end requests the next page, which adds the oldest record (2024-03-01) at
        // index 20.
        scrollToEnd(list);
        waitFor(() -> rows(list).size() == 21);
        assertEquals("2024-03-01", row(list, 20).datetime);

        tapRow(list, 0);
        BingliBlxqActivity detail = top(BingliBlxqActivity.class);
        // The detail fills in asynchronously; the hospital name is the one addRecord always
        // writes.
        waitFor(() -> text(detail, R.id.blxq_titleTextView).equals("杭州市第一人民医院"));
        assertEquals("2024-03-21", text(detail, R.id.blxq_shijiancontentTextView));
        assertEquals("王建国", text(detail, R.id.blxq_yishengcontentTextView));
        // The two photos given to addRecord make two pages here, and the single prescription photo
        // addRecord adds makes one.
        assertEquals(2, ((PageBox) detail.findViewById(R.id.blxq_bl_PageBox)).getChildCount());
        assertEquals(1, ((PageBox) detail.findViewById(R.id.blxq_cf_PageBox)).getChildCount());
        left(detail);
        top(ShouYeActivity.class);
    }

    /** A record of the sample patient saved straight through the app's service (test data). */
    private void addRecord(String doctor, int doctorId, String date, String... photos) {
        BingLiSM sm = new BingLiSM();
        // AppStore.autoId files the record under the patient who is logged in, the one whose list
        // the test reads.
        sm.huanZheID = AppStore.autoId;
        sm.createTime = date;
        sm.quYuMingChen = "杭州市";
        sm.yiYuanID = 1;
        sm.yiYuanMingChen = "杭州市第一人民医院";
        sm.keShiID = 1;
        sm.keShiMingChen = "心内科";
        sm.yiShengID = doctorId;
        sm.yiShengMingChen = doctor;
        sm.bingLiShuoMing = "血压偏高";
        // Copied into ArrayLists because the service model holds lists, while Arrays.asList
        // returns a fixed-size view.
        sm.bingLingTuPianJiHe = new ArrayList<>(Arrays.asList(photos));
        sm.chuFangTuPianJiHe = new ArrayList<>(Arrays.asList("cf.jpg"));
        // await blocks until the service calls done, so the record exists before the screens load;
        // the assertion fails on a false result.
        assertTrue(this.<Boolean>await(done -> ServiceShell.addOrUpdateBingLi(sm, done)));
    }

    /** Chooses through BingliXuanzeActivity: the city (hospitals only), then the row-th entry. */
    private void choose(BingLiCaoZuoActivity form, int rowId, String city, int row) {
        click(form, rowId);
        BingliXuanzeActivity xuanze = top(BingliXuanzeActivity.class);
        // Types the city only when one is given and the field doesn't already show it. Department
        // and doctor choices pass null and keep the hospital's city.
        if (city != null && !city.equals(text(xuanze, R.id.bingli_shuru_chengshi)))
            type(xuanze, R.id.bingli_shuru_chengshi, city);
        ListBox list = list(xuanze, R.id.bingli_xuanze_ListBox);
        // Opens the dropdown again on every poll until the list holds the wanted row; for example,
        // row 1 needs at least 2 rows loaded.
        waitFor(() -> {
            click(xuanze, R.id.bingli_xuanze_xiala_Layout);
            return rows(list).size() > row;
        });
        tapRow(list, row);
        // Confirms the choice; the form must be back in front for the next step.
        right(xuanze);
        top(BingLiCaoZuoActivity.class);
    }

    @Test
    public void anAddedRecordWithPhotosFromCameraAndGalleryShowsInTheList() throws Exception {
        ShouYeActivity home = home();
        left(home);
        BingLiCaoZuoActivity form = top(BingLiCaoZuoActivity.class);

        // The picker's default is accepted, so the date shown is today, yearsFromToday(0).
        pick(form, R.id.binglicaozuo_shijian_RelativeLayout);
        String today = yearsFromToday(0);
        assertEquals(today, text(form, R.id.binglicaozuo_shijian_TextView));
        choose(form, R.id.binglicaozuo_yiyuan_RelativeLayout, "杭州市", 0);
        assertEquals("杭州市第一人民医院", text(form, R.id.binglicaozuo_yiyuan_suoshu_TextView));
        choose(form, R.id.binglicaozuo_keshi_RelativeLayout, null, 0);
        assertEquals("心内科", text(form, R.id.binglicaozuo_keshi_TextView));
        // Row 1 of the doctor list is 李秀英; theFormsRules uses row 0.
        choose(form, R.id.binglicaozuo_yisheng_RelativeLayout, null, 1);
        assertEquals("李秀英", text(form, R.id.binglicaozuo_yisheng_TextView));

        click(form, R.id.binglicaozuo_bingli_tupian_tianjia_ImageView);
        // Confirming without picking another source takes a photo with the camera.
        clickInDialog(R.id.dialog_queding); // the camera is the default
        takePhoto(picture(40, 30));
        waitFor(() -> count(form, R.id.binglicaozuo_bingli_tupian_LinearLayout) == 1);
        click(form, R.id.binglicaozuo_chufang_tupian_tianjia_ImageView);
        // tuku switches the source to the gallery before confirming.
        clickInDialog(R.id.dialog_tuku);
        clickInDialog(R.id.dialog_queding);
        pickPhoto(picture(40, 30));
        waitFor(() -> count(form, R.id.binglicaozuo_chufang_tupian_LinearLayout) == 1);
        // Text goes in after the photos: theFormsRules shows the text field answers with a tip
        // while no photo exists.
        type(form, R.id.binglicaozuo_bingli_xinxi_EditText, "心悸");

        right(form);
        toast("添加成功");
        // Saving returns to the home screen, whose list reloads to hold the one new record.
        waitFor(() -> top() == home && rows(list(home, R.id.bingliListBox)).size() == 1);
        WoDeBingLiVM added = row(list(home, R.id.bingliListBox), 0);
        assertEquals("李秀英", added.yishengmingcheng);
        // Only the first 10 characters, the date part, are compared with today.
        assertEquals(today, added.datetime.substring(0, 10));
    }

    @Test
    public void anEditedRecordShowsItsChangeInTheDetail() {
        logIn(PASSWORD);
        addRecord("王建国", 1, "2024-05-06", "bl1.jpg");
        ShouYeActivity home = home();
        ListBox list = list(home, R.id.bingliListBox);
        waitFor(() -> rows(list).size() == 1);
        tapRow(list, 0);
        BingliBlxqActivity detail = top(BingliBlxqActivity.class);
        // 血压偏高 is the description addRecord always saves, so this shows the detail has loaded.
        waitFor(() -> text(detail, R.id.blxq_blcontentTextView).equals("血压偏高"));

        // The detail's right action opens the form filled from this record.
        right(detail);
        BingLiCaoZuoActivity form = top(BingLiCaoZuoActivity.class);
        // The form loads the record's one photo asynchronously; editing before that could save
        // without it.
        waitFor(() -> count(form, R.id.binglicaozuo_bingli_tupian_LinearLayout) == 1);
        assertEquals("王建国", text(form, R.id.binglicaozuo_yisheng_TextView));
        assertEquals("心内科", text(form, R.id.binglicaozuo_keshi_TextView));
        type(form, R.id.binglicaozuo_bingli_xinxi_EditText, "复查血压正常");
        right(form);
        // The edit's toast differs from the add's 添加成功, so this confirms an update, not a new
        // record.
        toast("修改成功");

        top(BingliBlxqActivity.class);
        // The same detail instance shows the new text, so the detail reloads after the edit.
        waitFor(() -> text(detail, R.id.blxq_blcontentTextView).equals("复查血压正常"));
        left(detail);
        top(ShouYeActivity.class);
    }

    @Test
    public void aLongPressAndTheConfirmationDeleteARecord() {
        logIn(PASSWORD);
        addRecord("王建国", 1, "2024-05-06", "bl1.jpg");
        ShouYeActivity home = home();
        ListBox list = list(home, R.id.bingliListBox);
        waitFor(() -> rows(list).size() == 1);

        // A long press asks for confirmation before anything is deleted.
        pressRow(list, 0);
        clickInDialog(R.id.yesTextView_dialog);
        toast("删除成功");
        // The row is gone right after the toast, without a waitFor.
        assertEquals(0, rows(list).size());
    }

    @Test
    public void recordsAreFoundByDoctorNameAndOpenFromTheResults() {
        logIn(PASSWORD);
        addRecord("王建国", 1, "2024-05-06", "bl1.jpg");
        // A second doctor with another id, so the search must match on the name and return his
        // record only.
        addRecord("陈明", 3, "2024-05-07", "bl2.jpg");
        ShouYeActivity home = home();

        right(home);
        SouSuoActivity search = top(SouSuoActivity.class);
        type(search, R.id.sousuo_neirong_EditText, "陈明");
        // The search starts from the icon's layout, not from the keyboard.
        click(search, R.id.sousuo_ImageView_RelativeLayout);
        SouSuoJieGuoActivity results = top(SouSuoJieGuoActivity.class);
        ListBox list = list(results, R.id.wodeyishengsousuojieguo_ListBox);
        waitFor(() -> rows(list).size() == 1);
        assertEquals("陈明", row(list, 0).yishengmingcheng);

        tapRow(list, 0);
        BingliBlxqActivity detail = top(BingliBlxqActivity.class);
        waitFor(() -> text(detail, R.id.blxq_yishengcontentTextView).equals("陈明"));
        left(detail); // back past the results and the search box
        top(ShouYeActivity.class);
    }

    @Test
    public void theFormsRules() {
        ShouYeActivity home = home();
        AppStore.isOK = false; // an incomplete profile: the prompt leads to it
        left(home);
        // Confirming the prompt starts the profile screen instead of the form; started() gives the
        // intent that was sent.
        clickInDialog(R.id.yesTextView_dialog);
        Intent profile = started(GerenZiliaoActivity.class);
        assertEquals(GerenZiliaoActivity.class.getName(), profile.getComponent().getClassName());

        AppStore.isOK = true;
        left(home);
        BingLiCaoZuoActivity form = top(BingLiCaoZuoActivity.class);
        // Saving an empty form: the time is the first field checked.
        right(form);
        toast("时间不能为空");
        pick(form, R.id.binglicaozuo_shijian_RelativeLayout);
        // The checks run in the order time, hospital, department, doctor, then case photos, one
        // toast per save.
        right(form);
        toast("医院信息不能为空");
        // The department and the doctor can't be chosen before a hospital.
        click(form, R.id.binglicaozuo_keshi_RelativeLayout);
        toast("请先选择医院信息");
        click(form, R.id.binglicaozuo_yisheng_RelativeLayout);
        toast("请先选择医院信息");

        // The chooser's own guards: a city first, then a choice.
        click(form, R.id.binglicaozuo_yiyuan_RelativeLayout);
        BingliXuanzeActivity xuanze = top(BingliXuanzeActivity.class);
        click(xuanze, R.id.bingli_xuanze_xiala_Layout);
        toast("请先输入医院所在城市！");
        // Confirming with no city gives its own toast, apart from the dropdown's.
        right(xuanze);
        toast("请选择城市");
        type(xuanze, R.id.bingli_shuru_chengshi, "杭州市");
        right(xuanze);
        toast("请选择医院");
        // Leaves the chooser without a choice, so the form still has no hospital for the choose()
        // below.
        left(xuanze);

        choose(form, R.id.binglicaozuo_yiyuan_RelativeLayout, "杭州市", 0);
        // With a hospital but no department, the doctor is still blocked.
        click(form, R.id.binglicaozuo_yisheng_RelativeLayout);
        toast("请先选择科室信息");
        right(form);
        toast("科室不能为空");
        choose(form, R.id.binglicaozuo_keshi_RelativeLayout, null, 0);
        right(form);
        toast("医生不能为空");
        choose(form, R.id.binglicaozuo_yisheng_RelativeLayout, null, 0);
        right(form);
        toast("病历图片不能为空");

        // Text needs a photo first: a tip instead of typing.
        click(form, R.id.binglicaozuo_bingli_xinxi_EditText);
        // The tip shown is the app's dialog_image string.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dialog_image),
                text(dialog(), R.id.tishiContentTextView));

        // Another hospital clears the department and the doctor chosen in the first.
        choose(form, R.id.binglicaozuo_yiyuan_RelativeLayout, "杭州市", 1);
        assertEquals("杭州市中医院", text(form, R.id.binglicaozuo_yiyuan_suoshu_TextView));
        // Both fields go back to empty strings rather than keeping values from the first hospital.
        assertEquals("", text(form, R.id.binglicaozuo_keshi_TextView));
        assertEquals("", text(form, R.id.binglicaozuo_yisheng_TextView));

        // The city edited, then typed back: the selector lists its hospitals again.
        click(form, R.id.binglicaozuo_yiyuan_RelativeLayout);
        BingliXuanzeActivity again = top(BingliXuanzeActivity.class);
        ListBox hospitals = list(again, R.id.bingli_xuanze_ListBox);
        // Reopening with 杭州市 already set lists its hospitals before anything is typed.
        waitFor(() -> rows(hospitals).size() > 1);
        // Typing a shorter city and then the full one again must not leave the list empty; the
        // dropdown is clicked and the list reloads.
        type(again, R.id.bingli_shuru_chengshi, "杭州");
        type(again, R.id.bingli_shuru_chengshi, "杭州市");
        click(again, R.id.bingli_xuanze_xiala_Layout);
        waitFor(() -> rows(hospitals).size() > 1);
    }
}
