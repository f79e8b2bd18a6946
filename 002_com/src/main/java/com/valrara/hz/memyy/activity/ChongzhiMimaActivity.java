/*
 * Sets a new password for the phone number in AppStore after a verification code step. The code
 * comes from L.getData() on start. The confirm button runs checkData, then sends the phone, the
 * code and the MD5 of the trimmed password. On success it saves the login details in SharedSetting
 * and pops the screen. With no phone number, the screen opens the login activity and finishes at
 * once.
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
import com.valrara.hz.memyy.utils.SharedSetting;

public class ChongzhiMimaActivity extends Activity implements View.OnClickListener {
	private EditText newPwdEditText;//新密码
	private EditText eqPwdEditText;//确认新密码
	private TextView quedingTextView;//确定
	private TextView fanhuiTextView;//返回
	private String yanzhengma;//获取上一页传递的验证码
	
	SharedSetting sharedSetting=SharedSetting.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This check runs before setContentView, so the early exit never builds the layout or
		// reads the code.
		if (StringHelper.isNullOrEmpty(AppStore.phone)) {
			L.showToast("手机号有误！");
			L.push(DengluActivity.class);
			finish();
		}else {
			setContentView(R.layout.activity_chongzhimima);
			// toString() is called directly on the passed value, so the previous screen must have
			// supplied one.
			yanzhengma=L.getData().toString();
			init();
			// Listeners are attached after init because the view fields stay null until init looks
			// them up.
			quedingTextView.setOnClickListener(this);
			fanhuiTextView.setOnClickListener(this);
		}
	}
		
	private void init(){
		newPwdEditText=(EditText) findViewById(R.id.chongzhimima_xinMima);
		eqPwdEditText=(EditText) findViewById(R.id.chongzhimima_querenXinMima);
		quedingTextView=(TextView) findViewById(R.id.chongzhimima_queding);
		fanhuiTextView=(TextView) findViewById(R.id.chongzhimima_fanhui);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chongzhimima_fanhui://返回
			finish();
			break;
		case R.id.chongzhimima_queding://确定
			if (checkData()) {				
				chongzhiMima();
			}
			break;
			
		default:
			break;
		}
	}
	
	//重新设置密码
	private void chongzhiMima(){
		// This method returns nothing and only shows toasts. checkData has already applied the
		// same rules before this point is reached.
		panduanMiama();//判断两次密码是否相等
		String mima=newPwdEditText.getText().toString().trim();
		// Only the MD5 digest of the trimmed password is sent, not the typed text.
		ServiceShell.wangJiMiMaByShouJiHaoAndYanZhengMaAndMiMa(AppStore.phone, yanzhengma, AppUtils.getMD5Str(mima), new DataCallback<Boolean>() {

			@Override
			public void run(ServiceContext ctx, Boolean pData) {
				if (ctx.isSucceeded()) {
					// A successful call that returns false still counts as a failure. Only true
					// saves the details and leaves the screen.
					if (pData) {
						huancun();
						L.showToast("密码修改成功！");
						L.pop();
					}else {
						L.showToast("密码修改失败！");
					}
				}else {
					L.showToast("密码修改失败！");
				}
			}
		});
	}
	
	//判断密码是否相同
	private void panduanMiama(){
		String newMima=newPwdEditText.getText().toString().trim();
		String eqMima=eqPwdEditText.getText().toString().trim();
		if (StringHelper.isNullOrEmpty(newMima) && StringHelper.isNullOrEmpty(eqMima)) {
			L.showToast("请填写密码");
		}else {
			if (!newMima.equals(eqMima)) {
				L.showToast("两次密码不相同");
			}
		}
	}
	
	private void huancun(){
		//保存手机号
		sharedSetting.setValueForString("phone",AppStore.phone);
		sharedSetting.setValueForString("pwd",newPwdEditText.getText().toString());
		sharedSetting.setValueForBoolean("isCheck", true);
		sharedSetting.commitData();
	}
	
	//检查数据合法性
	private boolean checkData() {
		// Checks run in order and stop at the first failure: empty, shorter than 6, empty
		// confirmation, mismatch. For example, "abc12" fails at the length step and never reaches
		// the comparison.
		boolean is = false;
		String newPwd = newPwdEditText.getText().toString();
		if (StringHelper.isNullOrEmpty(newPwd)) {
			L.showToast("密码不能为空！");
		} else {
			if (newPwd.length() < 6) {
				L.showToast("密码长度最少为6位！");
			} else {
				if (StringHelper.isNullOrEmpty(eqPwdEditText.getText()
						.toString())) {
					L.showToast("确认密码不能为空！");
				} else {
					if (!newPwd.equals(eqPwdEditText.getText().toString())) {
						L.showToast("两次密码不一致！");
					} else {
						is = true;
					}
				}
			}
		}
		return is;
	}

}
