/*
 * A list cell inflated from listbox_wodeyongyao that shows a YaopinBiaoVM. It has year and
 * month-day views, a type and a name, an alarm icon, and two independent expiry badges. init hides
 * the icon and both badges. bind then shows each one according to its VM field. The icon and both
 * badges are set explicitly on every non-null bind, so a reused cell never keeps the state of its
 * previous item.
 */
package com.valrara.hz.memyy.cellview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilevex.StringHelper;
import com.prilevex.mvvm.IView;
import com.prilevex.view.ViewExtensions;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.cellviewmodel.YaopinBiaoVM;

/**
 * 我的用药
 * 
 *
 */
public class WodeYongyaoCellView extends FrameLayout implements IView {

	private TextView nianTextView;
	private TextView yueTextView;
	private TextView leixingTextView;
	private TextView yaomingTextView;
	private ImageView tixingImageView;
	private TextView tixingTextView;
    private TextView  yaopinTixingTextView;
	
    private YaopinBiaoVM vm;

	public WodeYongyaoCellView(Context context) {
		super(context);
		ViewExtensions.loadLayout(this, R.layout.listbox_wodeyongyao);
		init();
	}

	private void init() {
		nianTextView = (TextView) findViewById(R.id.yongyao_nian_TextView);
		yueTextView = (TextView) findViewById(R.id.yongyao_yue_TextView);
		leixingTextView = (TextView) findViewById(R.id.leixing_yongyao_TextView);
		yaomingTextView = (TextView) findViewById(R.id.yaoming_yongyao_TextView);
		tixingImageView = (ImageView) findViewById(R.id.tianjitixing_ImageView);
		tixingTextView = (TextView) findViewById(R.id.tixing_daoqi_TextView);
		yaopinTixingTextView = (TextView) findViewById(R.id.tixing_yaopindaoqi_TextView);
		
		// Hidden from the start; bind decides whether each of these becomes visible.
		tixingTextView.setVisibility(View.GONE);
		tixingImageView.setVisibility(View.GONE);
		yaopinTixingTextView.setVisibility(View.GONE);
		
	}

	@Override
	public void bind(Object data) {
		vm =(YaopinBiaoVM) data;
		// The icon is reset to GONE before the null check, so even a null vm hides it.
		tixingImageView.setVisibility(View.GONE);
		tixingImageView.setImageResource(R.drawable.tixing);
		if (vm != null) {

			// Only the value 1 shows the alarm icon.
			if (vm.shiFouXianShiNaoZhong == 1) {
				tixingImageView.setVisibility(View.VISIBLE);
			}

			if (!StringHelper.isNullOrEmpty(vm.createTime)) {
				// createTime needs the "YYYY-MM-DD…" form: "-" must split it into at least three
				// parts, and the third must have at least two characters, or the indexing throws.
				String[] strs = vm.createTime.split("-");
				if (!StringHelper.isNullOrEmpty(strs[0])) {
					nianTextView.setText(strs[0]);
				}

				// Month and day are written only when both are non-empty. They are joined with no
				// separator, giving "MMDD".
				if (!StringHelper.isNullOrEmpty(strs[1]) && !StringHelper.isNullOrEmpty(strs[2])) {
					String yue = strs[1];
					String ri = strs[2].substring(0, 2);
					yueTextView.setText(yue + ri);
				}
			}

			// yaoPinTiXingZhuangTai 1 shows "提醒一周后过期" on shape_yuanjiao_hongse, and 2 shows
			// "提醒一天后过期" on shape_yuanxing_chengse_point. Any other value hides the badge.
			if (vm.yaoPinTiXingZhuangTai == 1) {
				tixingTextView.setVisibility(View.VISIBLE);
				tixingTextView.setText("提醒一周后过期");
				tixingTextView.setBackgroundResource(R.drawable.shape_yuanjiao_hongse);
			} else if (vm.yaoPinTiXingZhuangTai == 2) {
				tixingTextView.setVisibility(View.VISIBLE);
				tixingTextView.setText("提醒一天后过期");
				tixingTextView.setBackgroundResource(R.drawable.shape_yuanxing_chengse_point);
			}else{
				tixingTextView.setVisibility(View.GONE);
			}

			// A null name or type leaves the text from the previous bind.
			if (vm.mingCheng != null) {
				yaomingTextView.setText(vm.mingCheng);
			}
            
			// yaoPinGuoQiZhuangTai drives a second badge with the same mapping: 1, 2, or any other
			// value to hide it. It uses the same backgrounds but the "药品…" texts. The two fields
			// are separate, so both badges can show at once.
			if (vm.yaoPinGuoQiZhuangTai == 1) {
				yaopinTixingTextView.setText("药品一周后过期");
				yaopinTixingTextView.setBackgroundResource(R.drawable.shape_yuanjiao_hongse);
				yaopinTixingTextView.setVisibility(View.VISIBLE);
			}else if (vm.yaoPinGuoQiZhuangTai == 2) {
				yaopinTixingTextView.setText("药品一天后过期");
				yaopinTixingTextView.setBackgroundResource(R.drawable.shape_yuanxing_chengse_point);
				yaopinTixingTextView.setVisibility(View.VISIBLE);
			}else{

				yaopinTixingTextView.setVisibility(View.GONE);
			}
			
			if (vm.leixing != null) {
				leixingTextView.setText(vm.leixing);
			}

		}

	}
}
