/*
 * Checks, screen by screen, the message for each kind of bad input to login, registration and
 * password reset, in the order in which the screens apply their rules. Every case goes through
 * submit, which types into one field and taps a button, while the earlier fields are left valid,
 * so each toast shows the first rule that fails. Registration and reset first get a real code, so
 * that the later code rules can be reached.
 */
package com.valrara.hz.memyy.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.valrara.hz.memyy.AsAUser;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.utils.AppStore;

import org.junit.Test;

/**
 * What the login, register and password-reset screens say to each kind of bad input.
 */
public class AccountRulesTest extends AsAUser {

    @Test
    public void loginRules() {
        DengluActivity denglu = open(DengluActivity.class);
        // Phone rules come first: an empty phone, then 10 digits, then 11 digits with a prefix the
        // format refuses.
        submit(denglu, R.id.denglu_phone, "", R.id.denglu_denglu);
        toast("手机号不能为空！");
        submit(denglu, R.id.denglu_phone, "1380013800", R.id.denglu_denglu);
        toast("手机号长度必须为11位！");
        submit(denglu, R.id.denglu_phone, "12800138000", R.id.denglu_denglu);
        toast("手机号格式不正确！");
        // A valid phone is kept so the password rules are reached; 12345 is one character short of
        // six.
        type(denglu, R.id.denglu_phone, PHONE);
        submit(denglu, R.id.denglu_mima, "", R.id.denglu_denglu);
        toast("密码不能为空！");
        submit(denglu, R.id.denglu_mima, "12345", R.id.denglu_denglu);
        toast("密码长度最少为6位！");
    }

    @Test
    public void registerRules() {
        ZhuceActivity zhuce = open(ZhuceActivity.class);
        submit(zhuce, R.id.zhuce_phone, "", R.id.zhuce_huoquYanzheng);
        toast("手机号不能为空！");
        submit(zhuce, R.id.zhuce_phone, "139123456789", R.id.zhuce_huoquYanzheng);
        toast("手机号长度必须为11位！");
        submit(zhuce, R.id.zhuce_phone, "19912345678", R.id.zhuce_huoquYanzheng);
        toast("手机号格式不正确！");
        // A number that is already registered is refused when a code is asked for.
        submit(zhuce, R.id.zhuce_phone, PHONE, R.id.zhuce_huoquYanzheng);
        toast("该手机号已注册");

        type(zhuce, R.id.zhuce_phone, "13912345678");
        click(zhuce, R.id.zhuce_huoquYanzheng);
        // A real code for the new number is awaited so the code rules can be checked against it.
        waitFor(() -> AppStore.yanzhengma.length() == 6);
        type(zhuce, R.id.zhuce_mima, "abc123");
        submit(zhuce, R.id.zhuce_yanzhengMa, "", R.id.zhuce_queding);
        toast("验证码不能为空！");
        submit(zhuce, R.id.zhuce_yanzhengMa, "12345", R.id.zhuce_queding);
        toast("验证码为6位！");
        // The wrong code is chosen so it never equals the real one: 000000, unless that is the
        // code, in which case 111111.
        String wrong = AppStore.yanzhengma.equals("000000") ? "111111" : "000000";
        submit(zhuce, R.id.zhuce_yanzhengMa, wrong, R.id.zhuce_queding);
        toast("验证码错误！");
        type(zhuce, R.id.zhuce_yanzhengMa, AppStore.yanzhengma);
        // The correct code with a different phone gives the mismatch message, because the code was
        // sent for the first number.
        submit(zhuce, R.id.zhuce_phone, "13912345679", R.id.zhuce_queding);
        toast("验证码和手机号不匹配！");
        type(zhuce, R.id.zhuce_phone, "13912345678");
        submit(zhuce, R.id.zhuce_mima, "", R.id.zhuce_queding);
        toast("密码不能为空！");
        submit(zhuce, R.id.zhuce_mima, "abc12", R.id.zhuce_queding);
        toast("密码长度最少为6位！");

        type(zhuce, R.id.zhuce_mima, "abc123");
        click(zhuce, R.id.zhuce_queding); // on to name, age and sex
        type(zhuce, R.id.zhuce_info_age, "58");
        // The age is typed first so that the name rule is the only one failing.
        submit(zhuce, R.id.zhuce_info_name, "", R.id.zhuce_info_xiayibu);
        toast("姓名不能为空！");
        type(zhuce, R.id.zhuce_info_name, "李芳");
        submit(zhuce, R.id.zhuce_info_age, "", R.id.zhuce_info_xiayibu);
        toast("年龄不能为空！");
        // A space inside the digits is a format error, not a missing age.
        submit(zhuce, R.id.zhuce_info_age, "5 8", R.id.zhuce_info_xiayibu);
        toast("年龄格式不正确！");
        // With a name and a valid age but no sex chosen, only the sex rule is left.
        submit(zhuce, R.id.zhuce_info_age, "58", R.id.zhuce_info_xiayibu);
        toast("请选择性别！");
    }

    @Test
    public void passwordResetRules() {
        WangjiMimaActivity wangji = open(WangjiMimaActivity.class);
        submit(wangji, R.id.wangjimima_phone, "", R.id.wangjimima_huoquYanzheng);
        toast("手机号不能为空！");
        // The phone rules answer on the next-step button as well as on the code button.
        submit(wangji, R.id.wangjimima_phone, "1380013800", R.id.wangjimima_xiayibu);
        toast("手机号长度必须为11位！");
        submit(wangji, R.id.wangjimima_phone, "16800138000", R.id.wangjimima_huoquYanzheng);
        toast("手机号格式不正确！");

        type(wangji, R.id.wangjimima_phone, PHONE);
        view(wangji, R.id.wangjimima_huoquYanzheng).performClick(); // tapped twice before the code comes
        click(wangji, R.id.wangjimima_huoquYanzheng);
        waitFor(() -> text(wangji, R.id.wangjimima_huoquYanzheng).equals("剩余58s"));
        // From 58 to 54 is four one-second steps, so more than 3000 ms must pass. A quicker drop
        // would mean the two taps started more than one countdown.
        long from = System.currentTimeMillis();
        waitFor(() -> text(wangji, R.id.wangjimima_huoquYanzheng).equals("剩余54s"));
        assertTrue(System.currentTimeMillis() - from > 3000); // one countdown, a second a step
        // The code is read once and reused for the rules below.
        String code = wangjiCode(wangji);
        submit(wangji, R.id.wangjimima_yanzhengMa, "", R.id.wangjimima_xiayibu);
        toast("验证码不能为空！");
        submit(wangji, R.id.wangjimima_yanzhengMa, "1234567", R.id.wangjimima_xiayibu);
        toast("验证码为6位！");
        String wrong = code.equals("000000") ? "111111" : "000000";
        submit(wangji, R.id.wangjimima_yanzhengMa, wrong, R.id.wangjimima_xiayibu);
        toast("验证码错误！");
        type(wangji, R.id.wangjimima_yanzhengMa, code);
        // The correct code with a different phone gives the mismatch message.
        submit(wangji, R.id.wangjimima_phone, "13800138001", R.id.wangjimima_xiayibu);
        toast("验证码和手机号不匹配！");
        type(wangji, R.id.wangjimima_phone, PHONE);
        click(wangji, R.id.wangjimima_xiayibu);

        ChongzhiMimaActivity chongzhi = top(ChongzhiMimaActivity.class);
        // The new-password rules match the login ones, and the confirmation rules follow once the
        // new password is valid.
        submit(chongzhi, R.id.chongzhimima_xinMima, "", R.id.chongzhimima_queding);
        toast("密码不能为空！");
        submit(chongzhi, R.id.chongzhimima_xinMima, "12345", R.id.chongzhimima_queding);
        toast("密码长度最少为6位！");
        type(chongzhi, R.id.chongzhimima_xinMima, "newpass1");
        submit(chongzhi, R.id.chongzhimima_querenXinMima, "", R.id.chongzhimima_queding);
        toast("确认密码不能为空！");
        submit(chongzhi, R.id.chongzhimima_querenXinMima, "newpass2", R.id.chongzhimima_queding);
        toast("两次密码不一致！");
    }

    /** Types the text into the field and clicks the button. */
    private void submit(Activity screen, int field, String text, int button) {
        type(screen, field, text);
        click(screen, button);
    }
}
