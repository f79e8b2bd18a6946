/*
 * Shows a web page in a WebView, using the URL string returned by L.getData() when the activity is
 * created. JavaScript is on, the cache is bypassed, and followed links load in the same view. Load
 * progress is reported through L.showTransparentWaitBox and L.removeWaitBox.
 */
package com.valrara.hz.memyy.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prilevex.StringHelper;
import com.prilevex.lib.L;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.view.DaoHangView;
import com.valrara.hz.memyy.viewlistener.OnDaoHangViewListener;

public class XiaotieshiActivity extends Activity implements
		OnDaoHangViewListener {
	private WebView xiaotieshi;
	private DaoHangView daoHangView;
	private String lujing;
	/**
	 * Lets the back tap call L.pop at most once, even when tapped repeatedly.
	 */
	private boolean isFir=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiaotieshi);
		lujing = (String) L.getData();
		init();
	}

	private void init() {
		daoHangView = (DaoHangView) findViewById(R.id.xiaotieshi_DaoHangView);
		daoHangView.setZuoCeTuPianRes(R.drawable.fanhui);
		daoHangView.setBiaoTi("小贴士");
		daoHangView.setOnOnDaoHangViewListener(this);

		xiaotieshi = (WebView) findViewById(R.id.xiaotieshi);
		WebSettings webSettings = xiaotieshi.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// A null or empty string means nothing is loaded.
		if (!StringHelper.isNullOrEmpty(lujing))
			xiaotieshi.loadUrl(lujing);
		xiaotieshi.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps every followed link inside this
				// WebView.
				view.loadUrl(url);
				return true;
			}
		});
		xiaotieshi.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the wait box is removed. Any lower value shows the percentage, so 40
				// gives "加载进度：40%".
				if (newProgress == 100) {
					L.removeWaitBox();
				} else {
					L.showTransparentWaitBox("加载进度：" + newProgress + "%");
				}
			}
		});
	}

	@Override
	public void setZuoCeDianJi(DaoHangView view) {
		if(isFir){
			isFir=false;
			L.pop();	
		}
		
	}

	@Override
	public void setYouCeDianJi(DaoHangView view) {

	}

}
