/*
 * Personal-centre panel that inflates its layout, binds the child views, wires their clicks, and
 * fills the version, avatar, name, age and sex from the static AppStore fields. Most rows open an
 * activity through L.push. The avatar opens a full-width preview and the logout row calls
 * ServiceShell.zhuXiao. The update row shows a confirm dialog, which starts the APK download
 * through L.file. A "download" timer then checks DownloadScheduler up to three times, and once the
 * download is running it opens a progress dialog that a "downloading" timer refreshes. Both
 * dialogs are stored in the one dialog field, so the download failure handler dismisses whichever
 * was assigned last.
 */
package com.valrara.hz.memyy.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilevex.StringHelper;
import com.prilevex.controls.ImageBox;
import com.prilevex.filetransfer.DownloadScheduler;
import com.prilevex.filetransfer.InlineDownloadListener;
import com.prilevex.http.DataCallback;
import com.prilevex.http.ServiceContext;
import com.prilevex.info.ScreenInfo;
import com.prilevex.lib.L;
import com.prilevex.view.ViewExtensions;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.activity.ChangjianWentiiActivity;
import com.valrara.hz.memyy.activity.DengluActivity;
import com.valrara.hz.memyy.activity.GerenZiliaoActivity;
import com.valrara.hz.memyy.activity.ShengChengErWeiMaActivity;
import com.valrara.hz.memyy.activity.WodeXiaoxiActivity;
import com.valrara.hz.memyy.activity.WoyaoTousuActivity;
import com.valrara.hz.memyy.activity.XiugaiMimaActivity;
import com.valrara.hz.memyy.serviceshell.ServiceShell;
import com.valrara.hz.memyy.utils.AppStore;
import com.valrara.hz.memyy.utils.AppUtils;

import java.io.File;
import java.text.DecimalFormat;

public class GeRenZhongXinUI extends FrameLayout implements View.OnClickListener {
	private ImageBox touxiangImageBox;
	private RelativeLayout zhanghuXiugaiLayout, erweimaLayout,
			wodeXiaoxiLayout, woyaoTousuLayout, banbenGengxinLayout,changJianWenTiRelativeLayout;
	private LinearLayout gerenZiliaoLayout;
	private TextView banbenTextView,nameTextView,infoTextView,sexTextView,tuichuTextView;
	private ImageView hongdianImageView;
	/**
	 * Counts the checks the "download" timer makes to see whether the download has started. It is
	 * reset to 0 on each update tap and forced to 3 to stop the timer.
	 */
	private int download = 0;
	/**
	 * Holds the update confirm dialog, then the progress dialog once that opens. The avatar
	 * preview uses its own local dialog.
	 */
	private AlertDialog dialog;

	/**
	 * The order matters. The layout must be loaded before init() looks up the views, and init()
	 * must fill the fields before setListener() uses them.
	 */
	public GeRenZhongXinUI(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewExtensions.loadLayout(this, R.layout.ui_gerenzhongxin);
		init();
		setListener();
		banbenTextView.setText("v" + AppStore.version);
		updateInfo();
	}

	private void setListener(){
		zhanghuXiugaiLayout.setOnClickListener(this);
		erweimaLayout.setOnClickListener(this);
		wodeXiaoxiLayout.setOnClickListener(this);
		woyaoTousuLayout.setOnClickListener(this);
		banbenGengxinLayout.setOnClickListener(this);
		touxiangImageBox.setOnClickListener(this);
		gerenZiliaoLayout.setOnClickListener(this);
		tuichuTextView.setOnClickListener(this);
	}
	
	private void init() {
		zhanghuXiugaiLayout = (RelativeLayout) findViewById(R.id.grzx_zhanghuXiugaiLayout);
		erweimaLayout = (RelativeLayout) findViewById(R.id.grzx_erweimaLayout);
		wodeXiaoxiLayout = (RelativeLayout) findViewById(R.id.grzx_wodeXiaoxiLayout);
		woyaoTousuLayout = (RelativeLayout) findViewById(R.id.grzx_tousuLayout);
		banbenGengxinLayout = (RelativeLayout) findViewById(R.id.grzx_gengxinLayout);
		touxiangImageBox = (ImageBox) findViewById(R.id.grzx_touxiangImageBox);
		touxiangImageBox.getSource().setLimitSize(400 * 400);
		gerenZiliaoLayout = (LinearLayout) findViewById(R.id.grzx_gerenZiliaoLayout);
		changJianWenTiRelativeLayout=(RelativeLayout) findViewById(R.id.cjwt_tousuLayout);
		banbenTextView = (TextView) findViewById(R.id.grzx_banbenTextView);
		nameTextView= (TextView) findViewById(R.id.grzx_nicheng);
		infoTextView = (TextView) findViewById(R.id.grzx_info);
		sexTextView = (TextView) findViewById(R.id.grzx_sex);
		tuichuTextView= (TextView) findViewById(R.id.grzx_tuichuDenglu);
		hongdianImageView = (ImageView) findViewById(R.id.grzx_hongdian);
		// The red dot starts hidden. It appears only through setHongdian, which needs
		// AppStore.versionNewURL to be non-empty.
		hongdianImageView.setVisibility(View.GONE);
		changJianWenTiRelativeLayout.setOnClickListener(this);
		if (AppStore.isQingqiu) {
			setHongdian();
		}
	}

	/**
	 * This is public, so the dot can be refreshed after construction. Its visibility is also what
	 * the update row later checks to decide whether an update exists.
	 */
	public void setHongdian() {
		if (StringHelper.isNullOrEmpty(AppStore.versionNewURL)) {
			hongdianImageView.setVisibility(View.GONE);
		} else {
			hongdianImageView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击头像，查看头像
		case R.id.grzx_touxiangImageBox:
			// Tapping the avatar does nothing when no avatar URL is stored.
			if (!StringHelper.isNullOrEmpty(AppStore.txUrl)) {
				dialogTouxiang();
			}
			break;
		// 个人资料
		case R.id.grzx_gerenZiliaoLayout:
			L.push(GerenZiliaoActivity.class);
			break;
		// 二维码
		case R.id.grzx_erweimaLayout:
			L.push(ShengChengErWeiMaActivity.class);
			break;
		// 修改密码
		case R.id.grzx_zhanghuXiugaiLayout:
			L.push(XiugaiMimaActivity.class);
			break;
		// 我的消息
		case R.id.grzx_wodeXiaoxiLayout:
			L.push(WodeXiaoxiActivity.class);
			break;
		// 投诉
		case R.id.grzx_tousuLayout:
			L.push(WoyaoTousuActivity.class);
			break;
		// 版本更新
		case R.id.grzx_gengxinLayout:
			// This reads the red dot, not AppStore. If setHongdian has never shown the dot, the
			// user is always told the app is up to date.
			if (hongdianImageView.getVisibility() == View.GONE) {
				L.showToast("已是最新版本！");
			}else {
				tishikuangShow();
			}
			break;
		case R.id.cjwt_tousuLayout:
			L.push(ChangjianWentiiActivity.class);
			break;
		case R.id.grzx_tuichuDenglu:
			tuichuDenglu();
			break;
		}
	}

	private void tishikuangShow() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.dialog_tishikuang, null);
		// The dialog is not cancelable, so only the two buttons close it.
		dialog = new AlertDialog.Builder(getContext()).setCancelable(false).create();
		dialog.show();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = 0;
		params.rightMargin = 0;
		params.bottomMargin = 0;
		params.topMargin = 0;
		// The dialog is 5/7 of the screen width, using integer math. For example, 1080 px gives
		// 5400 / 7 = 771 px.
		params.width = ScreenInfo.get().widthPixel * 5 / 7;
		dialog.addContentView(view, params);
		TextView wenxintishiTextView = (TextView) view
				.findViewById(R.id.qingxuanze);
		wenxintishiTextView.setText(R.string.wenxintishi);
		TextView tishiContentTextView = (TextView) view
				.findViewById(R.id.tishiContentTextView);
		tishiContentTextView.setText("有新版本，是否更新？");
		TextView quedingTextView = (TextView) view.findViewById(R.id.yesTextView_dialog);
		quedingTextView.setText("立即更新");
		quedingTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The APK file name includes AppStore.versionNew, so each version is saved under
				// its own name.
				final String apkName = "用药助手" + AppStore.versionNew + ".apk";
				L.file.download(AppStore.versionNewURL, apkName,
						new InlineDownloadListener() {
							@Override
							public void succeeded(String savedToPath) {
								// On success, the saved file is opened with the package-archive
								// MIME type so the system installer handles it. Then this screen
								// is popped.
								Intent intent = new Intent();// 启动软件
								intent.setAction(Intent.ACTION_VIEW);
								intent.setFlags(Intent.FLAG_EXCLUDE_STOPPED_PACKAGES);
								// 安装应用程序
								intent.setDataAndType(
										Uri.fromFile(new File(savedToPath)),
										"application/vnd.android.package-archive");
								getContext().startActivity(intent);
								L.showToast("更新成功");
								L.pop();
							}

							@Override
							public void failed() {
								// On failure, the progress timer stops and the dialog field is
								// dismissed. That is the progress dialog if it has opened,
								// otherwise the confirm dialog, which is already closed.
								L.timer.remove("downloading");
								dialog.dismiss();
								L.showToast("更新失败");
							}
						});
						// The confirm dialog closes as soon as the download is requested, before
						// anyone knows whether it has started.
						dialog.dismiss();
						download = 0;
						// The timer checks at a 0.5 interval. If the download is not running yet,
						// the counter goes 1, 2, 3, and at 3 the timer is removed. If it is found
						// running on, say, the second check, the counter jumps to 3, the progress
						// dialog opens, and the timer is removed in the same run. A download that
						// starts after the third check gets no progress dialog.
						L.timer.ui("download", 0.5, new Runnable() {
									public void run() {
										download++;
										// 下载开始前最多检查三次
										if (DownloadScheduler.getInstance().isDownloadingUrl(AppStore.versionNewURL)) {
											download = 3;
											// This replaces the dialog field with the progress
											// dialog, which the download failure handler will then
											// dismiss.
											showProgressBar(AppStore.versionNewURL);
										}
										if (download == 3) {
											L.timer.remove("download");
										}
									}
								});
			}
		});
		TextView quxiaoTextView = (TextView) view.findViewById(R.id.noTextView_dialog);
		quxiaoTextView.setText("稍后更新");
		quxiaoTextView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	private void showProgressBar(final String apkUrl) {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.dialog_jindutiao, null);
		dialog = new AlertDialog.Builder(getContext()).setCancelable(false).create();
		dialog.show();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = 0;
		params.rightMargin = 0;
		params.bottomMargin = 0;
		params.topMargin = 0;
		params.width = ScreenInfo.get().widthPixel * 5 / 7;
		dialog.addContentView(view, params);
		final ProgressBar bar = (ProgressBar) view.findViewById(R.id.jinduBar);
		final TextView jindu=(TextView) view.findViewById(R.id.jindutiao_jindu);
		bar.setProgress(0);
		dialog.show();
		final DownloadScheduler scheduler =DownloadScheduler.getInstance();
		final DecimalFormat df=new DecimalFormat("##0.00");
		L.timer.ui("downloading", 0.5, new Runnable() {
			public void run() {
				// The bar value rounds up while the text keeps two decimals. A fraction of 0.4213
				// shows 43 on the bar and "42.13%" as text. A fraction of 0.9901 gives ceil(99.01)
				// = 100, so the dialog closes at that point.
				int progress =(int)Math.ceil(scheduler.getDownloadPercent(apkUrl) * 100);
				if (progress <= 100) {
					bar.setProgress(progress);
					double jin=scheduler.getDownloadPercent(apkUrl)*100;
					jindu.setText(df.format(jin)+"%");
					if (progress == 100) {
						L.timer.remove("downloading");
						dialog.dismiss();
					}
				} else {
					dialog.dismiss();
					L.timer.remove("downloading");
				}
			}
		});
	}

	private void tuichuDenglu() {
		// The session is cleared only when the call succeeds and returns true. Any other result
		// leaves the user logged in with no message.
		ServiceShell.zhuXiao(AppStore.autoId, new DataCallback<Boolean>() {
			@Override
			public void run(ServiceContext context, Boolean data) {
				if (context.isSucceeded()) {
					if (data != null && data) {
						AppStore.phone = "";
						AppStore.autoId=0;
						AppStore.txUrl = "";
						AppStore.name = "";
						AppStore.sex = 0;
						AppStore.age = -1;
						AppStore.yanzhengma = "";
						// The update URL and isQingqiu are cleared too, so the next login's panel
						// starts without the red dot until setHongdian runs again.
						AppStore.versionNewURL = "";
						AppStore.isQingqiu = false;
						L.showToast("注销成功！");
						// The login activity is pushed before the current screen is popped.
						L.push(DengluActivity.class);
						L.pop();
					}
				}
			}
		});
	}
	private void dialogTouxiang() {
		ImageBox view = new ImageBox(getContext());
		// The preview reuses the URL already loaded into the small avatar, which is the getImgUrl
		// form of txUrl.
		view.getSource().setImageUrl(touxiangImageBox.getSource().getUrl(), null);
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// This dialog is cancelable, and tapping the image also closes it.
		final AlertDialog dialog = new AlertDialog.Builder(getContext()).setCancelable(true).create();
		dialog.show();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		params.leftMargin = 0;
		params.rightMargin = 0;
		params.bottomMargin = 0;
		params.topMargin = 0;
		// The preview is a square as wide as the screen.
		params.width = ScreenInfo.get().widthPixel;
		params.height = params.width;
		dialog.addContentView(view, params);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * This is public so the panel can be refreshed from AppStore after the profile changes. If
	 * there is no avatar URL, the default drawable is shown.
	 */
	public void updateInfo() {
		if (!StringHelper.isNullOrEmpty(AppStore.txUrl)) {
			touxiangImageBox.getSource().setImageUrl(AppUtils.getImgUrl(AppStore.txUrl), null);
		}else {
			touxiangImageBox.getSource().setImageResourceID(R.drawable.morentouxiang);
		}
		// An empty name hides the age and sex. After logout, name is empty, so the -1 age is never
		// shown.
		if (!StringHelper.isNullOrEmpty(AppStore.name)) {
			String sex;
			// Only 0 shows 男. Any other value shows 女.
			if (AppStore.sex == 0) {
				sex ="男";
			}else {
				sex = "女";
			}
			nameTextView.setText(AppStore.name);
			infoTextView.setVisibility(View.VISIBLE);
			sexTextView.setVisibility(View.VISIBLE);
			infoTextView.setText(AppStore.age+"岁");
			sexTextView.setText(sex);
		}else {
			nameTextView.setText("请完善您的个人资料");
			infoTextView.setVisibility(View.GONE);
			sexTextView.setVisibility(View.GONE);
		}
	}
}
