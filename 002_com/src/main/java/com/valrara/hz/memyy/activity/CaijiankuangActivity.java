/*
 * Crops a square from a photo. onCreate sets up the DaoHangView bar and adds a CaijianView below
 * it. The view keeps the shown photo rectangle and the frame in view coordinates; it places the
 * frame in onSizeChanged, moves it in onTouchEvent and maps it back to bitmap pixels in
 * getCropped. setYouCeDianJi writes those pixels as a JPEG and passes the file path to L.pop.
 */
package com.valrara.hz.memyy.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prilevex.AppContext;
import com.prilevex.lib.L;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.utils.AppStore;
import com.valrara.hz.memyy.utils.AppUtils;
import com.valrara.hz.memyy.view.DaoHangView;
import com.valrara.hz.memyy.viewlistener.OnDaoHangViewListener;

import java.io.FileOutputStream;

/**
 * 裁剪头像: shows the photo pushed by its caller (L.push(CaijiankuangActivity.class, path), the
 * decoded bitmap in AppStore.bitmap) under a square frame the user drags; the right button saves
 * the square to a file and pops its path, the left one pops without a path.
 */
public class CaijiankuangActivity extends Activity implements OnDaoHangViewListener {

	private DaoHangView daoHangView;
	private CaijianView caijianView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_caijiankuang);

		daoHangView = (DaoHangView) findViewById(R.id.caijian_DaoHangView);
		daoHangView.setZuoCeTuPianRes(R.drawable.fanhui);
		daoHangView.setBiaoTi("裁剪头像");
		daoHangView.setYouCeTuPianRes(R.drawable.yes);
		daoHangView.setOnOnDaoHangViewListener(this);

		Bitmap bitmap = AppStore.bitmap;
		// AppStore.bitmap takes precedence; only when it is null is the string from L.getData
		// turned into a bitmap by AppUtils. A null bitmap leaves the view blank.
		if (bitmap == null && L.getData() != null) {
			bitmap = AppUtils.convertIconToBitmap((String) L.getData());
		}
		// A height of 0 with weight 1 makes the view take the space the bar leaves in its parent
		// LinearLayout.
		caijianView = new CaijianView(this, bitmap);
		((ViewGroup) daoHangView.getParent()).addView(caijianView,
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
	}

	@Override
	public void setZuoCeDianJi(DaoHangView daoHangView) {
		L.pop();
	}

	@Override
	public void setYouCeDianJi(DaoHangView daoHangView) {
		Bitmap cropped = caijianView.getCropped();
		if (cropped == null) {
			L.pop();
			return;
		}
		// The time in the name gives each save its own file.
		String path = AppContext.getFileLocationResolver().getFilePath("caijian_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(path);
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			L.showToast("保存图片失败");
			return;
		}
		// Cleared only after a save, so a later opening that comes with a path uses that path
		// instead of this photo.
		AppStore.bitmap = null;
		L.pop(path);
	}

	/**
	 * The photo fitted into the view, and a square frame (four fifths of the photo's shorter
	 * shown side) that follows the finger.
	 */
	static class CaijianView extends View {
		private final Bitmap bitmap;
		private final RectF shown = new RectF();
		private final RectF frame = new RectF();
		private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint maskPaint = new Paint();
		private float lastX, lastY;

		CaijianView(Context context, Bitmap bitmap) {
			super(context);
			this.bitmap = bitmap;
			framePaint.setStyle(Paint.Style.STROKE);
			framePaint.setColor(Color.WHITE);
			framePaint.setStrokeWidth(4);
			maskPaint.setColor(0x99000000);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			if (bitmap == null || w == 0 || h == 0)
				return;
			// The smaller ratio fits the whole photo inside the view, centred. For example, a
			// 1080x1500 view and a 2000x1000 bitmap give scale 0.54, shown (0,480,1080,1020), side
			// 432 and frame (324,534,756,966).
			float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
			float bw = bitmap.getWidth() * scale, bh = bitmap.getHeight() * scale;
			shown.set((w - bw) / 2, (h - bh) / 2, (w + bw) / 2, (h + bh) / 2);
			float side = Math.min(bw, bh) * 4 / 5;
			frame.set(shown.centerX() - side / 2, shown.centerY() - side / 2, shown.centerX() + side / 2,
					shown.centerY() + side / 2);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (bitmap == null)
				return;
			canvas.drawBitmap(bitmap, null, shown, null);
			// Four bands darken the photo outside the frame: the top and bottom bands span the
			// full width and the side bands only the frame's height, so none overlap.
			canvas.drawRect(shown.left, shown.top, shown.right, frame.top, maskPaint);
			canvas.drawRect(shown.left, frame.bottom, shown.right, shown.bottom, maskPaint);
			canvas.drawRect(shown.left, frame.top, frame.left, frame.bottom, maskPaint);
			canvas.drawRect(frame.right, frame.top, shown.right, frame.bottom, maskPaint);
			canvas.drawRect(frame, framePaint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// The move is clamped so the frame stays inside the photo. With the example frame,
				// dx lies between -324 and 324, so a 500-pixel drag to the right stops with the
				// frame's right edge at 1080.
				float dx = Math.max(shown.left - frame.left, Math.min(shown.right - frame.right, event.getX() - lastX));
				float dy = Math.max(shown.top - frame.top, Math.min(shown.bottom - frame.bottom, event.getY() - lastY));
				frame.offset(dx, dy);
				invalidate();
			}
			// Updated on every event, ACTION_DOWN included, so the first move counts from the
			// touch point.
			lastX = event.getX();
			lastY = event.getY();
			// Returning true for ACTION_DOWN is what keeps the move events coming.
			return true;
		}

		/** The photo's pixels under the frame, or null without a photo or before layout. */
		Bitmap getCropped() {
			if (bitmap == null || shown.width() == 0)
				return null;
			// Bitmap pixels per view pixel. In the example this is 2000/1080, so the frame maps to
			// (600,100,1400,900), an 800-pixel square.
			float scale = bitmap.getWidth() / shown.width();
			Rect r = new Rect(Math.round((frame.left - shown.left) * scale), Math.round((frame.top - shown.top) * scale),
					Math.round((frame.right - shown.left) * scale), Math.round((frame.bottom - shown.top) * scale));
			// Keeps rounding from reaching past the bitmap's edges before createBitmap.
			r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
		}
	}
}
