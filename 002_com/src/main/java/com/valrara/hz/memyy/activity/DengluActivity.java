/*
 * Login screen that checks the phone and password fields and sends the phone, the MD5 of the
 * password and AppStore.UUID to the login service. On a positive huanZheBiaoID it caches the
 * session in SharedSetting and AppStore, then replaces itself with ShouYeActivity. onResume
 * refills the form from SharedSetting and restores the password only when the saved isCheck flag
 * is true. getData copies the checkbox state into isCheck when login is pressed, so huancun saves
 * the choice made at that moment. Back presses go through a two-press exit timer.
 */
package com.valrara.hz.memyy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.prilevex.AppContext;
import com.prilevex.StringHelper;
import com.prilevex.http.DataCallback;
import com.prilevex.http.ServiceContext;
import com.prilevex.lib.L;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.receiver.MyBroadCastReceiver;
import com.valrara.hz.memyy.servicemodel.HuanzheSM;
import com.valrara.hz.memyy.serviceshell.ServiceShell;
import com.valrara.hz.memyy.utils.AppStore;
import com.valrara.hz.memyy.utils.AppUtils;
import com.valrara.hz.memyy.utils.SharedSetting;

import java.util.Set;

public class DengluActivity extends Activity implements View.OnClickListener {

	private EditText phoneEditText; // 手机号
	private EditText mimaEditText; // 密码
	private TextView zhuceTextView; // 注册
	private TextView dengluTextView; // 登录
	private TextView wangjiMimaTextView; // 忘记密码
	private CheckBox isCheckCheckBox; // 记住密码
	/**
	 * Snapshot of the remember-password checkbox, taken in getData and written under "isCheck" by
	 * huancun.
	 */
	private boolean isCheck = false;
	private HuanzheSM sm;
	SharedSetting sharedSetting = SharedSetting.getInstance();
	/**
	 * Time of the last back press that showed the hint; starting at 0 means the first press always
	 * shows the hint.
	 */
	private long exitTime = 0; // 双击退出

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_denglu);
		Intent intent = new Intent(this, MyBroadCastReceiver.class);
		intent.setAction("com.android.flashbar.FLASHBAR");
		sendBroadcast(intent);
		init();
		setListener();
		// Prefills the phone on every launch, while isJizhu reloads it only when AppStore.isZhuce
		// is set.
		phoneEditText.setText(sharedSetting.getValueForString("phone", ""));
	}

	/**
	 * Runs on every onResume; the isZhuce flag is consumed and cleared so the phone is reloaded
	 * once after registering, and the password field is filled only if the saved flag re-checks
	 * the box, otherwise it keeps whatever it holds.
	 */
	private void isJizhu() {
		if (AppStore.isZhuce) {
			AppStore.isZhuce = false;
			phoneEditText.setText(sharedSetting.getValueForString("phone", ""));
		}
		isCheckCheckBox.setChecked(sharedSetting.getValueForBoolean("isCheck",
				false));
		if (isCheckCheckBox.isChecked()) {
			mimaEditText.setText(sharedSetting.getValueForString("pwd", ""));
		}
	}

	private void init() {
		phoneEditText = (EditText) findViewById(R.id.denglu_phone);
		mimaEditText = (EditText) findViewById(R.id.denglu_mima);
		zhuceTextView = (TextView) findViewById(R.id.denglu_zhuce);
		dengluTextView = (TextView) findViewById(R.id.denglu_denglu);
		wangjiMimaTextView = (TextView) findViewById(R.id.denglu_wangjiMima);
		isCheckCheckBox = (CheckBox) findViewById(R.id.denglu_isCheck);
		zhuceTextView.setOnClickListener(this);
		dengluTextView.setOnClickListener(this);
		wangjiMimaTextView.setOnClickListener(this);
	}

	private void setListener() {
		zhuceTextView.setOnClickListener(this);
		dengluTextView.setOnClickListener(this);
		wangjiMimaTextView.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.denglu_zhuce: {
			L.push(ZhuceActivity.class);
		}
			break;
		case R.id.denglu_denglu: {
			if (checkData()) {
				denglu();
			}
		}
			break;
		case R.id.denglu_wangjiMima: {
			L.push(WangjiMimaActivity.class);
		}
			break;

		default:
			break;
		}
	}

	private void denglu() {
		// sm is kept in a field so the callback can add the returned token and id before caching;
		// the raw password stays in sm.miMa and only its MD5 is sent.
		sm = getData();

		ServiceShell.dengLuByShouJiHaoAndMiMaAndShouJiBiaoShi(sm.shouJiHao,
				AppUtils.getMD5Str(sm.miMa), AppStore.UUID,
				new DataCallback<HuanzheSM>() {
					@Override
					public void run(ServiceContext context, HuanzheSM data) {
						// When the call fails nothing is shown here; a non-positive huanZheBiaoID
						// is treated as wrong credentials.
						if (context.isSucceeded()) {
							if (data.huanZheBiaoID > 0) {
								sm.token = data.token;
								sm.huanZheBiaoID = data.huanZheBiaoID;
								// Caching happens before navigation so the stored phone and id are
								// in place when the home screen opens.
								huancun(sm);
								AppStore.phone = data.shouJiHao;
								AppStore.autoId = data.huanZheBiaoID;
								AppStore.txUrl = data.touXiang;
								AppStore.name = data.mingChen;
								AppStore.sex = data.xingBie;
								AppStore.age = data.nianLin;
								AppStore.isOK = setWanzheng(data);
								L.showToast("登录成功！");
								// Pushing the home screen and then popping this one keeps login
								// out of the back stack.
								L.push(ShouYeActivity.class);
								L.pop();
							} else {
								L.showToast("手机号或密码错误！");
							}
						}
					}
				});
	}

	/**
	 * 判断信息是否完整
	 */
	private boolean setWanzheng(HuanzheSM data) {
		// All four checks must pass: xingBie is accepted only as 0 or 1 (2 or -1 gives false), and
		// nianLin 0 still counts as complete.
		boolean isOK = true;
		if (StringHelper.isNullOrEmpty(data.shouJiHao)) { // 手机号
			isOK = false;
		}
		if (StringHelper.isNullOrEmpty(data.mingChen)) { // 名称
			isOK = false;
		}
		if (data.xingBie >= 2 || data.xingBie < 0) { // 性别
			isOK = false;
		}
		if (data.nianLin < 0) { // 年龄
			isOK = false;
		}
		return isOK;
	}

	/**
	 * 保存数据到本地
	 * 
	 * @param yhSM
	 */
	private void huancun(HuanzheSM yhSM) {
		// Uses the login token as the JPush alias; the result callback ignores the outcome.
		JPushInterface.setAlias(AppContext.getApplication(), yhSM.token,
				new TagAliasCallback() {
					@Override
					public void gotResult(int code, String alias,
							Set<String> tags) {
					}
				});
		// The id is stored as a string by concatenation, e.g. 42 becomes "42"; commitData then
		// writes all four values together.
		sharedSetting.setValueForString("huanzheid", "" + yhSM.huanZheBiaoID);
		sharedSetting.setValueForString("phone", yhSM.shouJiHao);
		sharedSetting.setValueForBoolean("isCheck", isCheck);
		// The password is saved whatever isCheck is; isJizhu decides whether it is shown again.
		sharedSetting.setValueForString("pwd", yhSM.miMa);
		sharedSetting.commitData();
	}

	// 验证
	private boolean checkData() {
		// Only the first failing check shows its toast and returns false; the phone is trimmed
		// before its length test, and the password length counts untrimmed text, so six characters
		// including spaces pass.
		boolean b = false;
		String phone = phoneEditText.getText().toString().trim();
		if (StringHelper.isNullOrEmpty(phone)) {
			L.showToast("手机号不能为空！");
		} else if (phone.length() != 11) {
			L.showToast("手机号长度必须为11位！");
		} else if (!AppUtils.isPhone(phone)) {
			L.showToast("手机号格式不正确！");
		} else if (StringHelper
				.isNullOrEmpty(mimaEditText.getText().toString().trim())) {
			L.showToast("密码不能为空！");
		} else if (mimaEditText.getText().toString().length() < 6) {
			L.showToast("密码长度最少为6位！");
		} else {
			b = true;
		}
		return b;
	}

	private HuanzheSM getData() {
		HuanzheSM yhSM = new HuanzheSM();
		yhSM.shouJiHao = phoneEditText.getText().toString();
		yhSM.miMa = mimaEditText.getText().toString();
		isCheck = isCheckCheckBox.isChecked();
		return yhSM;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isJizhu();
	}

	/**
	 * 重写返回键的事件响应
	 */
	@Override
	public void onBackPressed() {
		ExitApp();
	}

	/**
	 * 双击退出函数
	 */
	public void ExitApp() {
		// A press more than 2000 ms after the last hint shows the hint and resets the timer; e.g.
		// presses at 10000 and 11500 ms exit on the second.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			L.showToast("再按一次退出程序");
			exitTime = System.currentTimeMillis();

		} else {
			L.pop(); // 执行L.pop()方法退出
		}
	}

}
