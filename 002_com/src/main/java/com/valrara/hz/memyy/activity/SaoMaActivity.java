/*
 * Takes a photo as soon as the screen opens and again on each tap of the scan frame, then handles
 * the photo's path in appTakePhoto. There the picture is decoded into a bitmap, shown as the
 * preview and searched for a code with zxing. The trimmed text is taken as a doctor id and pushed
 * with the key "saomaactivity" to YiShengXiangQingActivity2. An empty path or a photo without a
 * code only shows a toast and leaves the user here to retake, and leaving by either way pops with
 * the same key.
 */
package com.valrara.hz.memyy.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.prilevex.AppTakePhotoEvent;
import com.prilevex.StringHelper;
import com.prilevex.lib.L;
import com.prilevex.operations.Operation;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.view.DaoHangView;
import com.valrara.hz.memyy.viewlistener.OnDaoHangViewListener;

/**
 * 扫码：用相机拍下医生的二维码，解出医生的id，打开医生详情
 */
public class SaoMaActivity extends Activity implements OnDaoHangViewListener, AppTakePhotoEvent {

	private DaoHangView daoHangView;
	private ImageView yuLanImageView; //拍下的照片
	private View quKuangView; //扫描框，点击重新拍照

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_saoma);
		daoHangView = (DaoHangView) findViewById(R.id.daohangView);
		daoHangView.setZuoCeTuPianRes(R.drawable.fanhui);
		daoHangView.setBiaoTi("扫一扫");
		daoHangView.setOnOnDaoHangViewListener(this);
		yuLanImageView = (ImageView) findViewById(R.id.preview_view);
		quKuangView = findViewById(R.id.viewfinder_view);
		// A tap on the frame retakes the photo, which is the only way to try again after a toast.
		quKuangView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				L.device.takePhoto();
			}
		});
		L.device.takePhoto();
	}

	@Override
	public void appTakePhoto(String filePath) {
		if (StringHelper.isNullOrEmpty(filePath)) {
			L.showToast("获取图片失败");
			return;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(filePath);
		yuLanImageView.setImageBitmap(bitmap);
		String yiShengId = jieMa(bitmap);
		if (StringHelper.isNullOrEmpty(yiShengId)) {
			L.showToast("没有识别到二维码");
		} else {
			L.push(YiShengXiangQingActivity2.class, "saomaactivity", yiShengId);
		}
	}

	/**
	 * 解码，没有二维码时返回null
	 */
	private String jieMa(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		// getPixels fills the array row by row, width ints per row, as RGBLuminanceSource expects;
		// a 640x480 photo needs 307,200 ints.
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			// Any failure, including zxing finding no code, lands in the catch and gives null.
			// Trimming makes a text of only spaces come back empty, and appTakePhoto treats that
			// as no code.
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(width, height, pixels)))).getText().trim();
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Operation.handle(data, resultCode);
	}

	@Override
	public void setZuoCeDianJi(DaoHangView daoHangView) {
		// 返回首页，刷新我的医生
		L.pop("saomaactivity");
	}

	@Override
	public void setYouCeDianJi(DaoHangView daoHangView) {
	}

	@Override
	public void onBackPressed() {
		L.pop("saomaactivity");
	}
}
