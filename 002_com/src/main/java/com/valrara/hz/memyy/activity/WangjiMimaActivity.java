/*
 * Runs a forgotten-password check in two steps. A valid phone number is sent through
 * ServiceShell.yanZhengMaByShouJiHao, and the string the service returns is kept in yanzhengma
 * while the phone is kept in AppStore.phone. A successful fetch enables the code field and starts
 * a 60-second countdown that locks the fetch button through isDianji. Pressing next validates both
 * fields, then compares the typed code with the stored one and the typed phone with
 * AppStore.phone. Only when both match is the code passed to ChongzhiMimaActivity with L.push.
 */
package com.valrara.hz.memyy.activity;

import android.app.Activity;
import android.os.Bundle;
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

import java.util.Timer;
import java.util.TimerTask;

public class WangjiMimaActivity extends Activity implements View.OnClickListener{

	private EditText phoneEditText, yanzhengmaEditText;
	private TextView getYanzhengmaTextView, nextTextView, fanhuiTextView;
	/**
	 * Code string returned by the service, compared in wangjiMima with yanzhengMa (the typed
	 * value). It stays empty until a fetch succeeds, so no typed six-digit code can match before
	 * then.
	 */
	private String yanzhengma = "";
	private boolean isGetYanzhengma = false;//是否获取过验证码
	private int recLen = 60;// 设置秒为单位・开始倒计时为60秒
	Timer timer;//定时器
	private boolean isDianji = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wangjimima);
		init();
		getYanzhengmaTextView.setOnClickListener(this);
		nextTextView.setOnClickListener(this);
		yanzhengmaEditText.setOnClickListener(this);
		fanhuiTextView.setOnClickListener(this);

		yanzhengmaEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Until a fetch has been requested, focusing the code field moves focus back to
				// the phone field, so the phone must be entered first.
				if (!isGetYanzhengma) {
					if (hasFocus) {
						L.showToast("请先获取验证码！");
						phoneEditText.setFocusable(true);
						phoneEditText.setFocusableInTouchMode(true);
						phoneEditText.requestFocus();
					}
				}

			}
		});

	}

	/**
	 * 初始化
	 */
	private void init() {
		phoneEditText = (EditText) findViewById(R.id.wangjimima_phone);
		yanzhengmaEditText = (EditText) findViewById(R.id.wangjimima_yanzhengMa);
		getYanzhengmaTextView = (TextView) findViewById(R.id.wangjimima_huoquYanzheng);
		nextTextView = (TextView) findViewById(R.id.wangjimima_xiayibu);
		fanhuiTextView = (TextView) findViewById(R.id.wangjimima_fanhui);
	}

	/**
	 * 验证所有数据
	 */
	private boolean checkData() {
		boolean b = false;
		if (checkPhone()) {
			if (StringHelper.isNullOrEmpty(yanzhengmaEditText.getText()
					.toString().trim())) {
				L.showToast("验证码不能为空！");
			} else if (yanzhengmaEditText.getText().toString().trim().length() != 6) {
				L.showToast("验证码为6位！");
			} else
				b = true;
		}
		return b;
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
	 * 获取验证码
	 */
	private void getYanzhengma() {
		ServiceShell.yanZhengMaByShouJiHao(phoneEditText.getText().toString()
				.trim(), 2, new DataCallback<String>() {

			@Override
			public void run(ServiceContext context, String data) {
				if (context.isSucceeded()) {
					if (!StringHelper.isNullOrEmpty(data)) {
						// A reply containing the not-registered message is treated as a refusal
						// rather than a code, so yanzhengma and the countdown are left unchanged.
						if(data.contains("您的手机还没有注册")){
							L.showToast("该手机号还没注册过！");
						}else{
							yanzhengma = data;
							AppStore.phone = phoneEditText.getText().toString().trim();
							yanzhengmaEditText.setEnabled(true);
							//点击后60秒内不能再获取验证码
							jishi();
						}
					}else
						L.showToast("验证码获取失败！");
				}

			}
		});
	}

	/**60秒倒计时
	 */
	private void jishi() {
		// Cancels any earlier timer so that two timers never decrement recLen together.
		if (timer != null) timer.cancel();
		timer = new Timer();
		recLen = 60;
		getYanzhengmaTextView.setText("剩余" + recLen + "s");
		isDianji = true;

		final TimerTask task = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() { // UI thread
					@Override
					public void run() {
						// Runs on the UI thread. Starting at 60, the first tick after one second
						// shows 59s. The sixtieth tick reaches 0, which stops the timer and
						// unlocks the button.
						recLen--;
						getYanzhengmaTextView.setText("剩余" + recLen + "s");
						if (recLen == 0) {
							timer.cancel();
							getYanzhengmaTextView.setText("重新获取");
							isDianji = false;
						}
					}
				});
			}
		};
		timer.schedule(task, 1000, 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wangjimima_huoquYanzheng://点击获取验证码
				if (!isDianji) {
					if (checkPhone()) {
						getYanzhengma();
						// Set as soon as the request is sent, before any reply arrives.
						isGetYanzhengma = true;
					}
				}
			break;
		case R.id.wangjimima_fanhui:
			L.pop();
			break;
		case R.id.wangjimima_xiayibu:
			if (checkData()) {
				wangjiMima();
			}
			break;
		}
	}
	/**
	 * Trimmed snapshot of both fields, refreshed by getData at the start of each wangjiMima call.
	 */
	String phone = "", yanzhengMa = "";
	/**
	 * 判断验证码和手机号是否匹配
	 */
	private void wangjiMima(){
		getData();
		if (!yanzhengma.equals(yanzhengMa)) {
			L.showToast("验证码错误！");
		}else if(!phone.equals(AppStore.phone)){
			L.showToast("验证码和手机号不匹配！");
		}else {
			L.push(ChongzhiMimaActivity.class , yanzhengma);
			L.pop();
		}
	}

	private void getData() {
		phone = phoneEditText.getText().toString().trim();
		yanzhengMa = yanzhengmaEditText.getText().toString().trim();
	}
}
