/*
 * Shows a help page from the app's server in a WebView, under a navigation bar whose left button
 * leaves the screen.
 */
package com.valrara.hz.memyy.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prilevex.lib.L;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.utils.AppStore;
import com.valrara.hz.memyy.view.DaoHangView;
import com.valrara.hz.memyy.viewlistener.OnDaoHangViewListener;

public class ChangjianWentiiActivity extends Activity implements
		OnDaoHangViewListener {
	private DaoHangView daoHangView;
	private WebView xiaotieshi;// 小贴士
	private boolean isFir = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changjianwenti);
		init();
	}

	private void init(){
		daoHangView = (DaoHangView) findViewById(R.id.changjianwenti_DaoHangView);
		daoHangView.setZuoCeTuPianRes(R.drawable.fanhui);
		daoHangView.setBiaoTi("常见问题");
		daoHangView.setOnOnDaoHangViewListener(this);
		
		xiaotieshi = (WebView) findViewById(R.id.changjianwenti);
		WebSettings webSettings = xiaotieshi.getSettings();
		// JavaScript is enabled and caching is turned off, so each visit loads the current page
		// from AppStore.serverUrl.
		webSettings.setJavaScriptEnabled(true);
		
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); 
		
		xiaotieshi.loadUrl(AppStore.serverUrl + "/memyh/wenda/huanzhe");
		
		xiaotieshi.setWebViewClient(new WebViewClient() {
			
			// Loading the URL in the same view and returning true keeps followed links inside this
			// screen instead of handing them to another app.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		
		xiaotieshi.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Each progress step below 100 shows a transparent wait box with the percentage,
				// and reaching 100 removes it.
				if (newProgress == 100) {
					L.removeWaitBox();
				}else {
					L.showTransparentWaitBox("加载进度："+newProgress+"%");
				}
			}
		});
	
	}

	@Override
	public void setZuoCeDianJi(DaoHangView daoHangView) {
		// isFir lets the back button pop only once, so repeated taps while leaving do not pop
		// further screens.
		if (isFir) {
			isFir = false;
			L.pop();
		}
	}

	@Override
	public void setYouCeDianJi(DaoHangView daoHangView) {
		
	}
}
