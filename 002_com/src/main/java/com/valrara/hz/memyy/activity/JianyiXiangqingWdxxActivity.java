package com.valrara.hz.memyy.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.prilevex.StringHelper;
import com.prilevex.controls.ImageBox;
import com.prilevex.http.DataCallback;
import com.prilevex.http.ServiceContext;
import com.prilevex.lib.L;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.servicemodel.YiShengJianYiXiangQingSM;
import com.valrara.hz.memyy.serviceshell.ServiceShell;
import com.valrara.hz.memyy.utils.AppUtils;
import com.valrara.hz.memyy.view.DaoHangView;
import com.valrara.hz.memyy.viewlistener.OnDaoHangViewListener;

/**
 * 建议详情-我的消息
 * 
 */
public class JianyiXiangqingWdxxActivity extends Activity implements OnDaoHangViewListener {
	private YiShengJianYiXiangQingSM sm;

	private DaoHangView daoHangView;
	private ImageBox touxiangImageBox;
	private TextView nameTextView, ageAndSex, yiyuanKeshiTextView, jianyisTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jianyixiangqing_wdxx);
		init();
		String strId = getIntent().getStringExtra("id");
		if (!StringHelper.isNullOrEmpty(strId)) {
			int id = Integer.parseInt(strId);
			getJianyi(id);
		}
	}

	private void init() {
		daoHangView = (DaoHangView) findViewById(R.id.jyxq_daohangView);
		daoHangView.setZuoCeTuPianRes(R.drawable.fanhui);
		daoHangView.setBiaoTi("建议详情");
		daoHangView.setOnOnDaoHangViewListener(JianyiXiangqingWdxxActivity.this);

		touxiangImageBox = (ImageBox) findViewById(R.id.jyxq_touxiang);
		touxiangImageBox.getSource().setLimitSize(160000);
		nameTextView = (TextView) findViewById(R.id.jyxq_name);
		ageAndSex = (TextView) findViewById(R.id.jyxq_ageAndSex);
		yiyuanKeshiTextView = (TextView) findViewById(R.id.jyxq_yiyuanKeshi);
		jianyisTextView = (TextView) findViewById(R.id.jyxq_jianyis);
	}

	@Override
	public void setZuoCeDianJi(DaoHangView daoHangView) {
		L.pop();
	}

	@Override
	public void setYouCeDianJi(DaoHangView daoHangView) {
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		L.pop();
	}

	/**
	 * 获取建议内容
	 * 
	 * @param id
	 */
	private void getJianyi(int id) {
		ServiceShell.selectJianYiXiangQing(id, new DataCallback<YiShengJianYiXiangQingSM>() {
			@Override
			public void run(ServiceContext context, YiShengJianYiXiangQingSM data) {
				if (context.isSucceeded()) {
					if (data != null) {
						setData(data);
					} else {
						L.showToast("没有该医生相关建议");
					}
				}
			}
		});
	}

	/**
	 * 显示数据
	 * 
	 * @param data
	 */
	private void setData(YiShengJianYiXiangQingSM data) {
		sm = data;
		if (StringHelper.isNullOrEmpty(data.touXiang)) {
			touxiangImageBox.getSource().setImageResourceID(R.drawable.morentouxiang);
		} else {
			touxiangImageBox.getSource().setImageUrl(AppUtils.getImgUrl(data.touXiang), null);
		}
		if (!StringHelper.isNullOrEmpty(data.mingCheng)) {
			nameTextView.setText(data.mingCheng);
		}
		ageAndSex.setText(data.nianLing + "岁 | " + (data.xingBie == 0 ? "男" : "女"));
		if (!StringHelper.isNullOrEmpty(data.keShi) && !StringHelper.isNullOrEmpty(data.yiYuan)) {
			yiyuanKeshiTextView.setText(data.keShi + " | " + data.yiYuan);
		} else {
			yiyuanKeshiTextView.setText("科室暂无 | 医院暂无");
		}
		if (!StringHelper.isNullOrEmpty(data.jianYi)) {
			jianyisTextView.setText(data.jianYi);
		}
	}

}
