/*
 * Drives the home screen's personal-centre tab and each screen it opens, as a logged-in patient
 * would, by clicks and typing. Each test gets the tab from personalCentre() and follows the
 * screens it opens with top(...), back() and the dialog helpers of AsAUser, so the checks depend
 * on the order in which screens open and close. The state the screens share is the static
 * AppStore, which the screens change and the tests read back, plus the remembered password in
 * SharedSetting. The last two tests go through each input rule in turn and change only the field
 * under test.
 */
package com.valrara.hz.memyy;

import static org.junit.Assert.assertEquals;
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

/**
 * The personal-centre tab of the home screen and the screens it opens, against the
 * server's stand-in.
 */
public class PersonalCentreTest extends AsAUser {

    @Test
    public void theHeaderShowsThePatientOrAsksForTheProfile() {
        // The header reads the patient from AppStore: the name, the sex as a word, and the age
        // with the 岁 suffix, so an age of 63 shows as 63岁.
        Activity home = personalCentre();
        assertEquals("张伟", text(home, R.id.grzx_nicheng));
        assertEquals("男", text(home, R.id.grzx_sex));
        assertEquals("63岁", text(home, R.id.grzx_info));

        // Clearing the name and resuming makes the header fall back to the profile prompt. It also
        // hides the info line completely (GONE), rather than leaving it empty.
        AppStore.name = "";
        resume();
        assertEquals("请完善您的个人资料", text(home, R.id.grzx_nicheng));
        assertEquals(View.GONE, home.findViewById(R.id.grzx_info).getVisibility());
    }

    @Test
    public void theProfileIsEditedWithACroppedAvatarAndSaved() throws Exception {
        Activity home = personalCentre();
        click(home, R.id.grzx_gerenZiliaoLayout);
        Activity profile = top(GerenZiliaoActivity.class);
        type(profile, R.id.xgtx_nameEditText, "李娜");
        // The age is typed with a leading space, and the header later shows 40岁, so the screen
        // reads this input as 40.
        type(profile, R.id.xgtx_ageEditText, " 40");
        click(profile, R.id.xgtx_nvLayout);

        // The avatar comes from the gallery choice in the dialog, which is then confirmed. A 600
        // by 400 picture is handed back as the chosen photo, and the crop screen opens on it.
        click(profile, R.id.xgtx_touxiangLayout);
        clickInDialog(R.id.dialog_tuku);
        clickInDialog(R.id.dialog_queding);
        pickPhoto(picture(600, 400));
        Activity crop = top(CaijiankuangActivity.class);
        // Confirming the crop goes back to the profile screen, which uploads the cropped picture
        // before the profile itself is saved.
        right(crop);
        assertEquals(profile, back());
        toast("上传成功！");

        // Saving goes back to the home tab. Its header now shows the edited name, the sex of the
        // layout tapped above and the new age.
        right(profile);
        toast("修改成功！");
        assertEquals(home, back());
        assertEquals("李娜", text(home, R.id.grzx_nicheng));
        assertEquals("女", text(home, R.id.grzx_sex));
        assertEquals("40岁", text(home, R.id.grzx_info));
        // The cropped square was uploaded and saved as the avatar, which a tap shows large.
        assertTrue(AppStore.txUrl.length() > 0);
        click(home, R.id.grzx_touxiangImageBox);
        assertTrue(dialog().isShowing());
    }

    @Test
    public void myQrCodeHoldsThePatientsId() throws Exception {
        Activity home = personalCentre();
        click(home, R.id.grzx_erweimaLayout);
        Activity qr = top(ShengChengErWeiMaActivity.class);
        assertEquals("张伟", text(qr, R.id.erweima_name));
        assertTrue(text(qr, R.id.erweima_info).contains("63岁"));

        // The QR bitmap is read from the ImageView's BitmapDrawable, row by row with the width as
        // stride, and decoded with ZXing. decode throws when it finds no code, so an unreadable
        // image fails the test before any assert runs.
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.shengchengerweima_erweima_ImageView))
                .getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        // The code holds the numeric id as decimal text, so an autoId of 1 must read back as "1".
        assertEquals(AppStore.autoId + "", read);
    }

    @Test
    public void theNewPasswordLogsIn() {
        logInOn(open(DengluActivity.class), PASSWORD); // 记住密码 not ticked
        toast("登录成功！");
        Activity home = top(ShouYeActivity.class);
        click(home, R.id.caidanview_gerenzhongxin_LinearLayout);
        // There are two changes in a row, and the second uses the first's new password as its old
        // one, so it only passes if the first change was stored. After both, 654321 is stale and
        // abcdef is current.
        for (String[] change : new String[][] {{"123456", "654321"}, {"654321", "abcdef"}}) {
            click(home, R.id.grzx_zhanghuXiugaiLayout);
            Activity password = top(XiugaiMimaActivity.class);
            int[] fields = {R.id.zhbj_oldPwdEditText, R.id.zhbj_newPwdEditText, R.id.zhbj_eqNewPwdEditText};
            saveWith(password, fields, change[0], change[1], change[1]);
            toast("修改成功");
            assertEquals(home, back());
        }

        // On a fresh login screen the middle password is refused and only the last one is
        // accepted.
        Activity login = open(DengluActivity.class);
        logInOn(login, "654321");
        toast("手机号或密码错误！");
        logInOn(login, "abcdef");
        toast("登录成功！");
    }

    /**
     * Fills in the phone and password and taps login; the caller checks the outcome by its toast.
     */
    private void logInOn(Activity login, String password) {
        type(login, R.id.denglu_phone, PHONE);
        type(login, R.id.denglu_mima, password);
        click(login, R.id.denglu_denglu);
    }

    @Test
    public void aComplaintNeedsTextOrAPhotoAndIsSent() throws Exception {
        Activity home = personalCentre();
        click(home, R.id.grzx_tousuLayout);
        Activity complaint = top(WoyaoTousuActivity.class);
        // Submitting with neither text nor a photo is refused.
        click(complaint, R.id.wyts_tijiaoTextView);
        toast("请填写您的意见或上传投诉图片！");

        // A 300 by 300 picture is added through the album choice. Its thumbnail joins the photo
        // row later, so the test waits before counting.
        click(complaint, R.id.wyts_tianjiaTupian);
        clickInDialog(R.id.xiangcexuanzeTextView);
        pickPhoto(picture(300, 300));
        LinearLayout photos = (LinearLayout) complaint.findViewById(R.id.wyts_tousuTupianLayout);
        waitFor(() -> photos.getChildCount() == 1);
        assertEquals(1, photos.getChildCount());

        // With text and one photo the complaint is sent, and the screen closes back to home.
        type(complaint, R.id.wyts_tousuYijianEditText, "医生回复太慢");
        click(complaint, R.id.wyts_tijiaoTextView);
        toast("提交成功！");
        assertEquals(home, back());
    }

    @Test
    public void theFaqPageComesFromTheServerSetting() {
        Activity home = personalCentre();
        click(home, R.id.cjwt_tousuLayout);
        Activity faq = top(ChangjianWentiiActivity.class);
        WebView page = (WebView) faq.findViewById(R.id.changjianwenti);
        // The WebView's last loaded URL, read through its Robolectric shadow, must be exactly this
        // address.
        assertEquals("http://127.0.0.1:18080/memyh/wenda/huanzhe", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void theUpdateIsDownloadedAndHandedToTheInstaller() throws Exception {
        Activity home = personalCentre();
        // With no newer version known, the update row only reports that the app is current.
        click(home, R.id.grzx_gengxinLayout);
        toast("已是最新版本！");

        // A newer version, as the splash's check leaves it: its apk is a file on the server.
        File apk = File.createTempFile("new", ".apk");
        // An empty temporary apk is uploaded so that the successful try below has a real download
        // address. await turns the upload's callback into the returned String.
        String uploaded = await(done -> ServiceShell.upload(new com.prilevex.io.Asset(apk.getPath()), done));
        AppStore.isQingqiu = true;
        AppStore.versionNew = "2.0";
        // A ServerSocket on port 0 gets a free port. The system takes the connection into its
        // backlog but nothing replies, so the download waits until the accepted connection is
        // closed at once and then ends in failure.
        try (java.net.ServerSocket stalls = new java.net.ServerSocket(0)) { // a download that fails part way
            AppStore.versionNewURL = "http://127.0.0.1:" + stalls.getLocalPort() + "/new.apk";
            click(personalCentre(), R.id.grzx_gengxinLayout);
            clickInDialog(R.id.yesTextView_dialog);
            // Advancing the main looper by 600 ms lets the delayed UI work run, so the progress
            // dialog is up while the download still waits.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
            assertTrue(dialog().isShowing()); // the progress
            stalls.accept().close();
            stalls.close();
            // Once the connection is dropped, the failure toast shows and the progress dialog is
            // gone.
            toast("更新失败");
            assertTrue(!dialog().isShowing());
        }
        // The second try points at the uploaded file, so the download completes. The file is then
        // handed to the installer by a VIEW intent with the apk MIME type.
        AppStore.versionNewURL = AppUtils.getImgUrl(uploaded);
        home = personalCentre();
        click(home, R.id.grzx_gengxinLayout);
        clickInDialog(R.id.yesTextView_dialog);
        Intent install = started(Intent.ACTION_VIEW);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The intent's data path names the downloaded file, and that file must exist on disk.
        assertTrue(new File(install.getData().getPath()).exists());
    }

    @Test
    public void loggingOutOpensTheLoginScreen() {
        Activity home = personalCentre();
        // Logging out resets autoId to 0 and the name to empty, finishes the home screen and
        // starts the login.
        click(home, R.id.grzx_tuichuDenglu);
        toast("注销成功！");
        started(DengluActivity.class);
        assertTrue(home.isFinishing());
        assertEquals(0, AppStore.autoId);
        assertEquals("", AppStore.name);
    }

    // ---- rules

    private void saveWith(Activity screen, int[] fields, String... values) {
        // Types values[i] into fields[i] in order, then submits with right(screen). values needs
        // at least as many entries as fields, or the loop throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i++)
            type(screen, fields[i], values[i]);
        right(screen);
    }

    @Test
    public void theProfileNeedsANameAndAnAgeOfAtLeastZero() {
        Activity home = personalCentre();
        click(home, R.id.grzx_gerenZiliaoLayout);
        Activity profile = top(GerenZiliaoActivity.class);
        int[] fields = {R.id.xgtx_nameEditText, R.id.xgtx_ageEditText};
        // A name made only of a space counts as empty.
        saveWith(profile, fields, " ", "40");
        toast("姓名不能为空！");
        saveWith(profile, fields, "李娜", "");
        toast("年龄不能为空！");
        // The lowest accepted age is 0, so -1 is refused.
        saveWith(profile, fields, "李娜", "-1");
        toast("年龄最小为0！");
        // None of the refused saves closes the profile screen.
        assertEquals(false, profile.isFinishing());
        // offline, the save fails and leaves the profile as it was
        shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        saveWith(profile, fields, "李娜", "40");
        assertEquals("张伟", AppStore.name);
    }

    @Test
    public void thePasswordRulesComeInOrder() {
        Activity home = personalCentre();
        click(home, R.id.grzx_zhanghuXiugaiLayout);
        Activity password = top(XiugaiMimaActivity.class);
        int[] fields = {R.id.zhbj_oldPwdEditText, R.id.zhbj_newPwdEditText, R.id.zhbj_eqNewPwdEditText};
        // Each case makes every field before the one under test valid, so the messages show the
        // order of the rules. The order is: old password empty, old wrong, new empty, new under
        // six, new equal to old, confirmation empty, confirmation different.
        saveWith(password, fields, "", "654321", "654321");
        toast("原密码不能为空！");
        saveWith(password, fields, "111111", "654321", "654321");
        toast("原密码不正确");
        saveWith(password, fields, "123456", "", "654321");
        toast("新密码不能为空！");
        // 65432 has five characters, one under the minimum of six.
        saveWith(password, fields, "123456", "65432", "65432");
        toast("新密码长度不能低于6");
        saveWith(password, fields, "123456", "123456", "123456");
        toast("新密码不能和旧密码相同");
        saveWith(password, fields, "123456", "654321", "");
        toast("确认新密码不能为空！");
        saveWith(password, fields, "123456", "654321", "654322");
        toast("两次密码不一致！");
        // A short remembered password is caught as too short.
        com.valrara.hz.memyy.utils.SharedSetting.getInstance().setValueForString("pwd", "12345");
        com.valrara.hz.memyy.utils.SharedSetting.getInstance().commitData();
        // The typed old password matches the remembered 12345, so the wrong-password rule passes
        // and the length rule is the one that answers.
        saveWith(password, fields, "12345", "654321", "654321");
        toast("原密码长度不能低于6");
        // After every refusal the password screen is still open.
        assertEquals(false, password.isFinishing());
    }
}
