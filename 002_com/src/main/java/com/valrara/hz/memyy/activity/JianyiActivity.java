package com.valrara.hz.memyy.activity;

import android.app.Activity;
import android.os.Bundle;

import com.valrara.hz.memyy.R;

/**
 * 建议
 * 
 */
public class JianyiActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jianyi);
	}
}
