/*
 * Runs registration as three layouts swapped in one activity. Step one checks the phone, the
 * password and a verification code fetched by getYanzhengma; step two collects name, age and sex
 * and calls zhuce; step three shows success and counts down to fanhuiDenglu. The phone that
 * received the code, yanzhengmaPhone, links the steps: it must match the field before step two
 * opens, it is sent with the registration, and it is saved for the login screen. Two countdowns
 * share recLen: a java.util.Timer for the code button and an L.timer task named "zhuce" for the
 * success page, and both are stopped on leaving.
 */
package com.valrara.hz.memyy.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prilevex.StringHelper;
import com.prilevex.http.DataCallback;
import com.prilevex.http.ServiceContext;
import com.prilevex.lib.L;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.serviceshell.ServiceShell;
import com.valrara.hz.memyy.utils.AppStore;
import com.valrara.hz.memyy.utils.AppUtils;
import com.valrara.hz.memyy.utils.SharedSetting;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册：三步在同一页面里切换。第一步手机号、验证码和密码，第二步姓名、年龄和性别（此时提交注册），
 * 第三步注册成功，返回登录页（DengluActivity 看到 AppStore.isZhuce 后填上手机号）。
 */
public class ZhuceActivity extends Activity implements View.OnClickListener {

	private View zhuceView, infoView, chenggongView;// 三步的布局
	private EditText phoneEditText, yanzhengmaEditText, mimaEditText;
	private TextView getYanzhengmaTextView;
	private EditText nameEditText, ageEditText;
	private TextView nanTextView, nvTextView, jishiTextView;
	/**
	 * Set only when a code arrives, so a number edited after getting the code fails checkData.
	 */
	private String yanzhengmaPhone = "";// 获取验证码的手机号
	/**
	 * Stays -1 until a sex button is tapped, and checkInfo refuses to go on while it does.
	 */
	private int xingBie = -1;// 性别：0 男，1 女
	private int recLen = 60;// 验证码倒计时60秒
	private Timer timer;
	/**
	 * True while the 60-second countdown runs; clicks on the code button are ignored meanwhile.
	 */
	private boolean isDianji = false;
	/**
	 * Both the success countdown and the two success buttons reach fanhuiDenglu, so this flag lets
	 * only the first of them save the phone and pop the screen.
	 */
	private boolean isFanhui = false;// 是否已返回登录
	SharedSetting sharedSetting = SharedSetting.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(this);
		// All three layouts are inflated once and swapped with setContentView, so text typed in
		// one step is still there after going back to it.
		zhuceView = inflater.inflate(R.layout.activity_zhuce, null);
		infoView = inflater.inflate(R.layout.activity_zhuce_info, null);
		chenggongView = inflater.inflate(R.layout.activity_zhucechenggong, null);
		setContentView(zhuceView);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		phoneEditText = (EditText) zhuceView.findViewById(R.id.zhuce_phone);
		yanzhengmaEditText = (EditText) zhuceView.findViewById(R.id.zhuce_yanzhengMa);
		mimaEditText = (EditText) zhuceView.findViewById(R.id.zhuce_mima);
		getYanzhengmaTextView = (TextView) zhuceView.findViewById(R.id.zhuce_huoquYanzheng);
		nameEditText = (EditText) infoView.findViewById(R.id.zhuce_info_name);
		ageEditText = (EditText) infoView.findViewById(R.id.zhuce_info_age);
		nanTextView = (TextView) infoView.findViewById(R.id.zhuce_info_nan);
		nvTextView = (TextView) infoView.findViewById(R.id.zhuce_info_nv);
		jishiTextView = (TextView) chenggongView.findViewById(R.id.chenggongJishiTextView);

		getYanzhengmaTextView.setOnClickListener(this);
		zhuceView.findViewById(R.id.zhuce_queding).setOnClickListener(this);
		zhuceView.findViewById(R.id.zhuce_fanhui).setOnClickListener(this);
		nanTextView.setOnClickListener(this);
		nvTextView.setOnClickListener(this);
		infoView.findViewById(R.id.zhuce_info_xiayibu).setOnClickListener(this);
		infoView.findViewById(R.id.zhuce_info_fanhui).setOnClickListener(this);
		chenggongView.findViewById(R.id.chenggong_shouye).setOnClickListener(this);
		chenggongView.findViewById(R.id.chenggong_fanhui).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zhuce_huoquYanzheng:// 获取验证码
			if (!isDianji && checkPhone()) {
				getYanzhengma();
			}
			break;
		case R.id.zhuce_queding:// 下一步：填写个人信息
			if (checkData()) {
				setContentView(infoView);
			}
			break;
		case R.id.zhuce_fanhui:
			L.pop();
			break;
		case R.id.zhuce_info_nan:
			xuanzeXingbie(0);
			break;
		case R.id.zhuce_info_nv:
			xuanzeXingbie(1);
			break;
		case R.id.zhuce_info_xiayibu:// 注册
			if (checkInfo()) {
				zhuce();
			}
			break;
		case R.id.zhuce_info_fanhui:
			setContentView(zhuceView);
			break;
		case R.id.chenggong_shouye:
		case R.id.chenggong_fanhui:
			fanhuiDenglu();
			break;
		}
	}

	/**
	 * 验证手机号
	 */
	private boolean checkPhone() {
		boolean b = false;
		String phone = phoneEditText.getText().toString().trim();
		if (StringHelper.isNullOrEmpty(phone)) {
			L.showToast("手机号不能为空！");
		} else if (phone.length() != 11) {
			L.showToast("手机号长度必须为11位！");
		} else if (!AppUtils.isPhone(phone)) {
			L.showToast("手机号格式不正确！");
		} else
			b = true;
		return b;
	}

	/**
	 * 验证第一步的数据：手机号、验证码、密码
	 */
	private boolean checkData() {
		boolean b = false;
		if (checkPhone()) {
			String yanzhengMa = yanzhengmaEditText.getText().toString().trim();
			String mima = mimaEditText.getText().toString().trim();
			if (StringHelper.isNullOrEmpty(yanzhengMa)) {
				L.showToast("验证码不能为空！");
			} else if (yanzhengMa.length() != 6) {
				L.showToast("验证码为6位！");
			} else if (!yanzhengMa.equals(AppStore.yanzhengma)) {
				L.showToast("验证码错误！");
			} else if (!phoneEditText.getText().toString().trim().equals(yanzhengmaPhone)) {
				L.showToast("验证码和手机号不匹配！");
			} else if (StringHelper.isNullOrEmpty(mima)) {
				L.showToast("密码不能为空！");
			} else if (mima.length() < 6) {
				L.showToast("密码长度最少为6位！");
			} else
				b = true;
		}
		return b;
	}

	/**
	 * 验证第二步的数据：姓名、年龄、性别
	 */
	private boolean checkInfo() {
		boolean b = false;
		String age = ageEditText.getText().toString().trim();
		if (StringHelper.isNullOrEmpty(nameEditText.getText().toString().trim())) {
			L.showToast("姓名不能为空！");
		} else if (StringHelper.isNullOrEmpty(age)) {
			L.showToast("年龄不能为空！");
		} else if (!age.matches("\\d{1,3}")) {
			L.showToast("年龄格式不正确！");
		} else if (xingBie < 0) {
			L.showToast("请选择性别！");
		} else
			b = true;
		return b;
	}

	private void xuanzeXingbie(int xingBie) {
		this.xingBie = xingBie;
		nanTextView.setSelected(xingBie == 0);
		nvTextView.setSelected(xingBie == 1);
	}

	/**
	 * 获取验证码（1：注册）
	 */
	private void getYanzhengma() {
		final String phone = phoneEditText.getText().toString().trim();
		ServiceShell.yanZhengMaByShouJiHao(phone, 1, new DataCallback<String>() {

			@Override
			public void run(ServiceContext context, String data) {
				if (context.isSucceeded()) {
					if (!StringHelper.isNullOrEmpty(data)) {
						AppStore.yanzhengma = data;
						yanzhengmaPhone = phone;
						// 点击后60秒内不能再获取验证码
						jishi();
					} else
						L.showToast("验证码获取失败！");
				} else {
					// 例如该手机号已注册
					L.showToast(context.getErrorMessage());
				}
			}
		});
	}

	/**
	 * 60秒倒计时
	 */
	private void jishi() {
		timer = new Timer();
		recLen = 60;
		getYanzhengmaTextView.setText("剩余" + recLen + "s");
		isDianji = true;
		// The first tick comes after one second and then one every second, on the timer's own
		// thread, so the view changes go through runOnUiThread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						recLen--;
						getYanzhengmaTextView.setText("剩余" + recLen + "s");
						// Sixty ticks bring 60 down to 0, which stops the timer and frees the
						// button.
						if (recLen == 0) {
							timer.cancel();
							getYanzhengmaTextView.setText("重新获取");
							isDianji = false;
						}
					}
				});
			}
		}, 1000, 1000);
	}

	/**
	 * 注册
	 */
	private void zhuce() {
		String mima = mimaEditText.getText().toString().trim();
		// yanzhengmaPhone is sent rather than the field, which checkData has already made equal;
		// the password goes as the MD5 of its trimmed text.
		ServiceShell.zhuCeByShouJiHaoAndYanZhengMaAndMiMaAndMingChengAndXingBie(yanzhengmaPhone, AppStore.yanzhengma,
				AppUtils.getMD5Str(mima), nameEditText.getText().toString().trim(),
				Integer.parseInt(ageEditText.getText().toString().trim()), xingBie, new DataCallback<Boolean>() {

					@Override
					public void run(ServiceContext context, Boolean data) {
						if (context.isSucceeded() && data != null && data) {
							// Stops the code countdown, which shares recLen with the success
							// countdown started next.
							if (timer != null) {
								timer.cancel();
							}
							setContentView(chenggongView);
							chenggongJishi();
						} else {
							L.showToast("注册失败！");
						}
					}
				});
	}

	/**
	 * 注册成功：3秒后自动返回登录
	 */
	private void chenggongJishi() {
		recLen = 3;
		jishiTextView.setText(recLen + "秒后返回登录");
		// Registered under the name "zhuce" so fanhuiDenglu and onDestroy can remove it. Each run
		// lowers recLen by one, so after three runs it reaches 0 and returns to login.
		L.timer.ui("zhuce", 1, new Runnable() {
			@Override
			public void run() {
				recLen--;
				jishiTextView.setText(recLen + "秒后返回登录");
				if (recLen <= 0) {
					fanhuiDenglu();
				}
			}
		});
	}

	/**
	 * 返回登录，登录页填上注册的手机号
	 */
	private void fanhuiDenglu() {
		// Removed first, so the repeating task ends whichever path got here.
		L.timer.remove("zhuce");
		if (!isFanhui) {
			isFanhui = true;
			// The phone is written to SharedSetting under "phone" and committed, and
			// AppStore.isZhuce tells the login screen to use it.
			sharedSetting.setValueForString("phone", yanzhengmaPhone);
			sharedSetting.commitData();
			AppStore.isZhuce = true;
			L.pop();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops both countdowns so no tick touches the views after the screen is gone.
		if (timer != null) {
			timer.cancel();
		}
		L.timer.remove("zhuce");
		super.onDestroy();
	}
}
