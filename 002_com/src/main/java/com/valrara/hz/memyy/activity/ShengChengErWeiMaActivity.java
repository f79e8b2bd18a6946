package com.valrara.hz.memyy.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.prilevex.StringHelper;
import com.prilevex.controls.ImageBox;
import com.prilevex.info.ScreenInfo;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.utils.AppStore;
import com.valrara.hz.memyy.utils.AppUtils;

import java.util.HashMap;

/**
 * 我的二维码: the logged-in patient's avatar, name and details over a QR code of the patient's id
 * (AppStore.autoId), made with zxing.
 */
public class ShengChengErWeiMaActivity extends Activity {

	private ImageBox touxiangImageBox;
	private TextView nameTextView, infoTextView;
	private ImageView erweimaImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shengchengerweima);

		touxiangImageBox = (ImageBox) findViewById(R.id.erweima_touxiangImageBox);
		touxiangImageBox.getSource().setLimitSize(400 * 400);
		nameTextView = (TextView) findViewById(R.id.erweima_name);
		infoTextView = (TextView) findViewById(R.id.erweima_info);
		erweimaImageView = (ImageView) findViewById(R.id.shengchengerweima_erweima_ImageView);

		if (StringHelper.isNullOrEmpty(AppStore.txUrl)) {
			touxiangImageBox.getSource().setImageResourceID(R.drawable.morentouxiang);
		} else {
			touxiangImageBox.getSource().setImageUrl(AppUtils.getImgUrl(AppStore.txUrl), null);
		}
		nameTextView.setText(AppStore.name);
		infoTextView.setText((AppStore.sex == 0 ? "男" : "女") + "  " + AppStore.age + "岁  " + AppStore.phone);

		int size = ScreenInfo.get().widthPixel * 2 / 3;
		erweimaImageView.setImageBitmap(erweima(AppStore.autoId + "", size));
	}

	/**
	 * A black-on-white QR code of the text, size by size pixels, or null if zxing cannot make it.
	 */
	private Bitmap erweima(String text, int size) {
		HashMap<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		hints.put(EncodeHintType.MARGIN, 1);
		try {
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
			int[] pixels = new int[size * size];
			for (int y = 0; y < size; y++)
				for (int x = 0; x < size; x++)
					pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
		} catch (Exception e) {
			return null;
		}
	}
}
