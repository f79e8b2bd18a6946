package com.valrara.hz.memyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.valrara.hz.memyy.activity.CaijiankuangActivity;
import com.valrara.hz.memyy.activity.ChangjianWentiiActivity;
import com.valrara.hz.memyy.activity.DengluActivity;
import com.valrara.hz.memyy.activity.GerenZiliaoActivity;
import com.valrara.hz.memyy.activity.ShengChengErWeiMaActivity;
import com.valrara.hz.memyy.activity.ShouYeActivity;
import com.valrara.hz.memyy.activity.WoyaoTousuActivity;
import com.valrara.hz.memyy.activity.XiugaiMimaActivity;
import com.valrara.hz.memyy.utils.AppStore;
import com.valrara.hz.memyy.utils.AppUtils;
import com.valrara.hz.memyy.serviceshell.ServiceShell;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Issue 11: the personal-centre tab of the home screen and the screens it opens, against the
 * server's stand-in.
 */
public class PersonalCentreTest extends AsAUser {

    @Test
    public void theHeaderShowsThePatientOrAsksForTheProfile() {
        Activity home = home();
        assertEquals("张伟", text(home, R.id.grzx_nicheng));
        assertEquals("男", text(home, R.id.grzx_sex));
        assertEquals("63岁", text(home, R.id.grzx_info));

        AppStore.name = "";
        resume();
        assertEquals("请完善您的个人资料", text(home, R.id.grzx_nicheng));
        assertEquals(View.GONE, home.findViewById(R.id.grzx_info).getVisibility());
    }

    @Test
    public void theProfileIsEditedWithACroppedAvatarAndSaved() throws Exception {
        Activity home = home();
        click(home, R.id.grzx_gerenZiliaoLayout);
        Activity profile = next(GerenZiliaoActivity.class);
        type(profile, R.id.xgtx_nameEditText, "李娜");
        type(profile, R.id.xgtx_ageEditText, "40");
        click(profile, R.id.xgtx_nvLayout);

        click(profile, R.id.xgtx_touxiangLayout);
        clickInDialog(R.id.dialog_tuku);
        clickInDialog(R.id.dialog_queding);
        pickPhoto(profile, 600, 400);
        Activity crop = next(CaijiankuangActivity.class);
        confirm(crop);
        assertEquals(profile, back());
        assertEquals("上传成功！", toast());

        confirm(profile);
        assertEquals("修改成功！", toast());
        assertEquals(home, back());
        assertEquals("李娜", text(home, R.id.grzx_nicheng));
        assertEquals("女", text(home, R.id.grzx_sex));
        assertEquals("40岁", text(home, R.id.grzx_info));
        // The cropped square was uploaded and saved as the avatar.
        assertTrue(AppStore.txUrl.length() > 0);
    }

    @Test
    public void myQrCodeHoldsThePatientsId() throws Exception {
        Activity home = home();
        click(home, R.id.grzx_erweimaLayout);
        Activity qr = next(ShengChengErWeiMaActivity.class);
        assertEquals("张伟", text(qr, R.id.erweima_name));
        assertTrue(text(qr, R.id.erweima_info).contains("63岁"));

        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.shengchengerweima_erweima_ImageView))
                .getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        assertEquals(AppStore.autoId + "", read);
    }

    @Test
    public void theNewPasswordLogsIn() {
        assertEquals("登录成功！", logInOn(open(DengluActivity.class), "123456")); // 记住密码 not ticked
        Activity home = open(ShouYeActivity.class);
        click(home, R.id.caidanview_gerenzhongxin_LinearLayout);
        for (String[] change : new String[][] {{"123456", "654321"}, {"654321", "abcdef"}}) {
            click(home, R.id.grzx_zhanghuXiugaiLayout);
            Activity password = next(XiugaiMimaActivity.class);
            int[] fields = {R.id.zhbj_oldPwdEditText, R.id.zhbj_newPwdEditText, R.id.zhbj_eqNewPwdEditText};
            assertEquals("修改成功", saveWith(password, fields, change[0], change[1], change[1]));
            assertEquals(home, back());
        }

        Activity login = open(DengluActivity.class);
        assertEquals("手机号或密码错误！", logInOn(login, "654321"));
        assertEquals("登录成功！", logInOn(login, "abcdef"));
    }

    private static String logInOn(Activity login, String password) {
        type(login, R.id.denglu_phone, "13800138000");
        type(login, R.id.denglu_mima, password);
        click(login, R.id.denglu_denglu);
        return toast();
    }

    @Test
    public void aComplaintNeedsTextOrAPhotoAndIsSent() throws Exception {
        Activity home = home();
        click(home, R.id.grzx_tousuLayout);
        Activity complaint = next(WoyaoTousuActivity.class);
        click(complaint, R.id.wyts_tijiaoTextView);
        assertEquals("请填写您的意见或上传投诉图片！", toast());

        click(complaint, R.id.wyts_tianjiaTupian);
        clickInDialog(R.id.xiangcexuanzeTextView);
        pickPhoto(complaint, 300, 300);
        LinearLayout photos = (LinearLayout) complaint.findViewById(R.id.wyts_tousuTupianLayout);
        waitFor(() -> photos.getChildCount() == 1);
        assertEquals(1, photos.getChildCount());

        type(complaint, R.id.wyts_tousuYijianEditText, "医生回复太慢");
        click(complaint, R.id.wyts_tijiaoTextView);
        assertEquals("提交成功！", toast());
        assertEquals(home, back());
    }

    @Test
    public void theFaqPageComesFromTheServerSetting() {
        Activity home = home();
        click(home, R.id.cjwt_tousuLayout);
        Activity faq = next(ChangjianWentiiActivity.class);
        WebView page = (WebView) faq.findViewById(R.id.changjianwenti);
        assertEquals("http://127.0.0.1:18080/memyh/wenda/huanzhe", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void theUpdateIsDownloadedAndHandedToTheInstaller() throws Exception {
        Activity home = home();
        click(home, R.id.grzx_gengxinLayout);
        assertEquals("已是最新版本！", toast());

        // A newer version, as the splash's check leaves it: its apk is a file on the server.
        File apk = File.createTempFile("new", ".apk");
        String[] uploaded = new String[1];
        ServiceShell.upload(new com.prilevex.io.Asset(apk.getPath()), (context, name) -> uploaded[0] = name);
        waitFor(() -> uploaded[0] != null);
        AppStore.isQingqiu = true;
        AppStore.versionNew = "2.0";
        AppStore.versionNewURL = AppUtils.getImgUrl(uploaded[0]);
        home = home();
        click(home, R.id.grzx_gengxinLayout);
        clickInDialog(R.id.yesTextView_dialog);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).exists());
    }

    @Test
    public void loggingOutOpensTheLoginScreen() {
        Activity home = home();
        click(home, R.id.grzx_tuichuDenglu);
        assertEquals("注销成功！", toast());
        started(DengluActivity.class);
        assertTrue(home.isFinishing());
        assertEquals(0, AppStore.autoId);
        assertEquals("", AppStore.name);
    }

    // ---- rules

    private static String saveWith(Activity screen, int[] fields, String... values) {
        for (int i = 0; i < fields.length; i++)
            type(screen, fields[i], values[i]);
        confirm(screen);
        return toast();
    }

    @Test
    public void theProfileNeedsANameAndAnAgeOfAtLeastZero() {
        Activity home = home();
        click(home, R.id.grzx_gerenZiliaoLayout);
        Activity profile = next(GerenZiliaoActivity.class);
        int[] fields = {R.id.xgtx_nameEditText, R.id.xgtx_ageEditText};
        assertEquals("姓名不能为空！", saveWith(profile, fields, " ", "40"));
        assertEquals("年龄不能为空！", saveWith(profile, fields, "李娜", ""));
        assertEquals("年龄最小为0！", saveWith(profile, fields, "李娜", "-1"));
        assertEquals(false, profile.isFinishing());
    }

    @Test
    public void thePasswordRulesComeInOrder() {
        Activity home = home();
        click(home, R.id.grzx_zhanghuXiugaiLayout);
        Activity password = next(XiugaiMimaActivity.class);
        int[] fields = {R.id.zhbj_oldPwdEditText, R.id.zhbj_newPwdEditText, R.id.zhbj_eqNewPwdEditText};
        assertEquals("原密码不能为空！", saveWith(password, fields, "", "654321", "654321"));
        assertEquals("原密码不正确", saveWith(password, fields, "111111", "654321", "654321"));
        assertEquals("新密码不能为空！", saveWith(password, fields, "123456", "", "654321"));
        assertEquals("新密码长度不能低于6", saveWith(password, fields, "123456", "65432", "65432"));
        assertEquals("新密码不能和旧密码相同", saveWith(password, fields, "123456", "123456", "123456"));
        assertEquals("确认新密码不能为空！", saveWith(password, fields, "123456", "654321", ""));
        assertEquals("两次密码不一致！", saveWith(password, fields, "123456", "654321", "654322"));
        // A short remembered password is caught as too short.
        com.valrara.hz.memyy.utils.SharedSetting.getInstance().setValueForString("pwd", "12345");
        com.valrara.hz.memyy.utils.SharedSetting.getInstance().commitData();
        assertEquals("原密码长度不能低于6", saveWith(password, fields, "12345", "654321", "654321"));
        assertEquals(false, password.isFinishing());
    }
}
