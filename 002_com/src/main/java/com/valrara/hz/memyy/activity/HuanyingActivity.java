package com.valrara.hz.memyy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.prilevex.StringHelper;
import com.prilevex.filetransfer.DownloadScheduler;
import com.prilevex.filetransfer.InlineDownloadListener;
import com.prilevex.http.DataCallback;
import com.prilevex.http.ServiceContext;
import com.prilevex.lib.L;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.servicemodel.BanBenGengXinSM;
import com.valrara.hz.memyy.servicemodel.HuanzheSM;
import com.valrara.hz.memyy.serviceshell.ServiceShell;
import com.valrara.hz.memyy.utils.AppStore;
import com.valrara.hz.memyy.utils.AppUtils;
import com.valrara.hz.memyy.utils.SharedSetting;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * 欢迎主界面
 * 
 */
public class HuanyingActivity extends Activity {
	private ImageView qidongyeImageView;
	private AnimationDrawable _animation;
	private AlertDialog dialog;
	private boolean isCheck;
	private SharedSetting sharedSetting = SharedSetting.getInstance();
	private int download = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huanying);
		init();
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					//延时3秒钟执行
					initClock();
					if (_animation.isRunning()) {
						_animation.stop();
					}
					if (isInstall) {
						isCheck = sharedSetting.getValueForBoolean("isCheck", false);
						saveUUID();
						getBanben();
					}
				}
			}
		};

		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		};

		timer.schedule(task, 3000);
	}

	private void init() {
		qidongyeImageView = (ImageView) findViewById(R.id.qidongye_ImageView);
		qidongyeImageView.setBackgroundResource(R.drawable.anim_qidongye);
		_animation = (AnimationDrawable) qidongyeImageView.getBackground();
		_animation.setOneShot(false);
		_animation.start();
	}

	/**
	 * 检查更新
	 */
	private void getBanben() {
		try {
			PackageInfo info = this.getPackageManager().getPackageInfo("com.valrara.hz.memyy", 0);
			if (StringHelper.isNullOrEmpty(info.versionName)) {
				info.versionName = "1.0";
			}
			AppStore.version = info.versionName;
			getNewVersion(info.versionCode);
		} catch (Exception e) {
			AppStore.version = "1.0";
			isLogin();
		}
	}

	private void getNewVersion(final int version) {
		ServiceShell.getXinbanben(version + "", "huanzhe", new DataCallback<BanBenGengXinSM>() {
			@Override
			public void run(ServiceContext context, BanBenGengXinSM data) {
				if (context.isSucceeded()) {
					if (data != null && data.id > 0) {
						AppStore.isQingqiu = true;
						if (data.bbh > version) {
							AppStore.versionNew = data.bb;
							if (data.apkUrl != null) {
								AppStore.versionNewURL = data.apkUrl;
							}
							tishikuangShow(data);
						} else {
							isLogin();
						}
					} else {
						isLogin();
					}
				} else {
					isLogin();
				}
			}
		});
	}

	/**
	 * 提示窗口
	 * 
	 * @param data
	 */
	private void tishikuangShow(BanBenGengXinSM data) {
		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_tishikuang, null);
		dialog = AppUtils.tanKuangYangshi(view, false);
		TextView tishiContentTextView = (TextView) view.findViewById(R.id.tishiContentTextView);
		tishiContentTextView.setText("有新版本，是否更新？");//内容

		TextView quedingTextView_dialog = (TextView) view.findViewById(R.id.yesTextView_dialog);
		quedingTextView_dialog.setText("立即更新");//更新
		quedingTextView_dialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String apkName = "用药助手banben"+".apk";
				L.file.download(AppStore.versionNewURL, apkName, new InlineDownloadListener() {
					@Override
					public void succeeded(String savedToPath) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setFlags(Intent.FLAG_EXCLUDE_STOPPED_PACKAGES);
						intent.setDataAndType(Uri.fromFile(new File(savedToPath)), "application/vnd.android.package-archive");
						startActivity(intent);
						L.showToast("更新成功");
						L.pop();
					}

					@Override
					public void failed() {
						L.timer.remove("downloading");
						L.showToast("更新失败");
						isLogin();
					}
				});
				dialog.dismiss();
				download = 0;
				L.timer.ui("download", 0.5, new Runnable() {
					@Override
					public void run() {
						download++;
						if (DownloadScheduler.getInstance().isDownloadingUrl(AppStore.versionNewURL)) {
							download = 3;
							showProgressBar(AppStore.versionNewURL);
						}
						if (download == 3) {
							L.timer.remove("download");
						}
					}
				});
			}
		});

		TextView quxiaoTextView_dialog = (TextView) view.findViewById(R.id.noTextView_dialog);
		quxiaoTextView_dialog.setText("稍后更新");//暂不更新
		quxiaoTextView_dialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
				isLogin();
			}
		});
	}

	/**
	 * 显示下载进度的progressBar
	 * 
	 * @param apkUrl
	 */
	private void showProgressBar(final String apkUrl) {
		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_jindutiao, null);
		dialog = AppUtils.tanKuangYangshi(view, false);
		final ProgressBar bar = (ProgressBar) view.findViewById(R.id.jinduBar);
		final TextView jindu = (TextView) view.findViewById(R.id.jindutiao_jindu);
		bar.setProgress(0);
		dialog.show();
		final DownloadScheduler scheduler = DownloadScheduler.getInstance();
		final DecimalFormat df = new DecimalFormat("##0.00");
		L.timer.ui("downloading", 0.5, new Runnable() {
			@Override
			public void run() {
				int progress = (int) Math.ceil(scheduler.getDownloadPercent(apkUrl) * 100);
				if (progress <= 100) {
					bar.setProgress(progress);
					double jin = scheduler.getDownloadPercent(apkUrl) * 100;
					jindu.setText(df.format(jin) + "%");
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

	/**
	 * 是否登录
	 */
	private void isLogin() {
		boolean isFirst = sharedSetting.getValueForBoolean("isFirst", true);
		if (isFirst) {
			L.pop();
			sharedSetting.setValueForBoolean("isFirst", false);
			sharedSetting.commitData();
			L.push(YindaoYeActivity.class);
		} else {
			if (!StringHelper.isNullOrEmpty(AppStore.phone) && isCheck) {
				String shoujihao = sharedSetting.getValueForString("phone", "");
				String mima = sharedSetting.getValueForString("pwd", "");
				if (StringHelper.isNullOrEmpty(shoujihao) && StringHelper.isNullOrEmpty(mima)) {
					L.showToast("请登录");
					L.push(DengluActivity.class);
					L.pop();
				} else {
					//用户名和密码登录
					denglu(shoujihao, mima);
				}
			} else {
				L.push(DengluActivity.class);
				L.pop();
			}
		}
	}

	/**
	 * 登录，手机号和密码登录
	 * 
	 * @param shoujihao
	 * @param mima
	 */
	private void denglu(String shoujihao, String mima) {
		ServiceShell.dengLuByShouJiHaoAndMiMaAndShouJiBiaoShi(shoujihao, AppUtils.getMD5Str(mima), AppStore.UUID, new DataCallback<HuanzheSM>() {
			@Override
			public void run(ServiceContext context, HuanzheSM data) {
				if (context.isSucceeded()) {
					if (data == null) {
						L.showToast("登录失败");
					} else {
						if (data.huanZheBiaoID > 0) {
							AppStore.phone = data.shouJiHao;
							AppStore.autoId = data.huanZheBiaoID;
							AppStore.txUrl = data.touXiang;
							AppStore.name = data.mingChen;
							AppStore.sex = data.xingBie;
							AppStore.age = data.nianLin;
							AppStore.isOK = setWanzheng(data);
							saveData(data.token, data.huanZheBiaoID);
							L.showToast("登录成功！");
							L.push(ShouYeActivity.class);
						} else {
							L.showToast("手机号或密码错误！");
							L.push(DengluActivity.class);
						}
					}
				} else {
					L.showToast("网络异常！");
					L.push(DengluActivity.class);
				}
				L.pop();
			}
		});
	}

	/**
	 * 保存数据
	 * 
	 * @param token
	 * @param id
	 */
	private void saveData(final String token, int id) {
		sharedSetting.setValueForString("huanzheid", "" + id);
		sharedSetting.commitData();
		JPushInterface.setAlias(getApplication(), token, new TagAliasCallback() {
			@Override
			public void gotResult(int i, String s, Set<String> set) {
			}
		});
	}

	/**
	 * 保存UUID
	 */
	private void saveUUID() {
		TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		AppStore.UUID = TelephonyMgr.getDeviceId();
		if (StringHelper.isNullOrEmpty(AppStore.UUID)) {
			String uuid = sharedSetting.getValueForString("uuid", "");
			if (StringHelper.isNullOrEmpty(uuid)) {
				uuid = UUID.randomUUID().toString();
			}
			AppStore.UUID = uuid;
		}
		sharedSetting.setValueForString("uuid", AppStore.UUID);
		sharedSetting.commitData();
	}

	/**
	 * 设置个人信息完整度
	 * 
	 * @param sm
	 * @return
	 */
	private boolean setWanzheng(HuanzheSM sm) {
		boolean isok = true;
		if (StringHelper.isNullOrEmpty(sm.shouJiHao)) {
			isok = false;
		}
		if (StringHelper.isNullOrEmpty(sm.mingChen)) {
			isok = false;
		}
		if (sm.xingBie >= 2 || sm.xingBie < 0) {
			isok = false;
		}
		if (sm.nianLin < 0) {
			isok = false;
		}
		return isok;
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(HuanyingActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(HuanyingActivity.this);
	}

	public boolean isInstall = false;

	/**
	 * 判断时钟应用是否已安装，未安装则安装apk
	 */
	public void initClock() {
		PackageManager packageManager = this.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);

		boolean isZhishi = false;
		for (int i = 0; i < pinfo.size(); i++) {
			PackageInfo info = pinfo.get(i);
			if (info.packageName.equalsIgnoreCase("com.valrara.nz.memyy")) {
				isZhishi = true;
				break;
			}
		}
		if (!isZhishi) {
			install();
			isInstall = false;
		} else {
			isInstall = true;
		}
	}

	public void install() {
		try {
			Resources r = getApplication().getResources();
			InputStream is = r.openRawResource(R.raw.testalarm);
			String storage = getFilesDir().toString();
			String path = storage + "/" + "test.apk";
			File f = new File(path);
			inputstreamtofile(is, f);
			f.setReadable(true, false);
			Uri uri = Uri.fromFile(f);

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			startActivityForResult(intent, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断包名是否存在
	 */
	public boolean isPkgInstalled(String packageName) {
		boolean isInstall = false;
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo(packageName, 0);
			if (info != null) {
				isInstall = true;
			}

		} catch (NameNotFoundException e) {

			return isInstall;
		}
		return isInstall;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && isPkgInstalled("com.valrara.nz.memyy")) {
			isInstall = true;
			isCheck = sharedSetting.getValueForBoolean("isCheck", false);
			saveUUID();
			getBanben();
		} else if (requestCode == 1 && !isPkgInstalled("com.valrara.nz.memyy")) {
			isInstall = false;
			initClock();
		}
	}

	public static void inputstreamtofile(InputStream ins, File file) {
		try {
			OutputStream os = new FileOutputStream(file);
			int bytesRead = 0;
			byte[] buffer = new byte[8192];
			while ((bytesRead = ins.read(buffer, 0, 8192)) != -1) {
				os.write(buffer, 0, bytesRead);
			}
			os.close();
			ins.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

}
