/*
 * Shows, in an ItemsBox, one cell per record that ServiceShell.selectGuoQIDeYao returns for the
 * comma-joined ids in the "drugIds" intent extra. onCreate calls init to find the views first,
 * then picks the grid layout and starts the request; the callback wraps each GuoQiDeYaoSM in a
 * GuoQiDeYaoLM and then a ShixiaoTixingVM before handing the list to the box.
 */
package com.valrara.hz.memyy.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilevex.http.DataCallback;
import com.prilevex.http.ServiceContext;
import com.prilevex.itemsbox.GridLayout;
import com.prilevex.itemsbox.ItemsBox;
import com.prilevex.lib.L;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.cellviewmodel.ShixiaoTixingVM;
import com.valrara.hz.memyy.logicmodle.GuoQiDeYaoLM;
import com.valrara.hz.memyy.servicemodel.GuoQiDeYaoSM;
import com.valrara.hz.memyy.serviceshell.ServiceShell;

import java.util.ArrayList;

public class TixingShiXiaoActivity extends Activity {

	private TextView quxiaoTextView;
	private ItemsBox shixiaoItemBox;
	private ArrayList<ShixiaoTixingVM> tixingList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tixingshixiao);
		init();

		// The ids are comma-joined; a single id, with no comma, gives one column and the box is
		// centred at wrap-content size.
		String yaopinid = getIntent().getStringExtra("drugIds"); // 此id为多个药品id以逗号拼接而成的字符串
		GridLayout gridLayout = new GridLayout(this);
		String[] yaopin = yaopinid.split(",");
		if (yaopin.length == 1) { // 只有一种药品，设为一列
			gridLayout.setColumnCount(1);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER_HORIZONTAL;
			shixiaoItemBox.setLayoutParams(lp);
		} else { // 否则设置为两列
			gridLayout.setColumnCount(2);
		}
		shixiaoItemBox.setLayout(gridLayout);
		getShixiao(yaopinid);
	}

	private void init() {
		shixiaoItemBox = (ItemsBox) findViewById(R.id.tixingshixiao_quxiao_ItemsBox);
		quxiaoTextView = (TextView) findViewById(R.id.tixingshixiao_quxiao_TextView);
		quxiaoTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				L.pop();
			}
		});
	}

	public void getShixiao(String ids) {
		ServiceShell.selectGuoQIDeYao(ids,
				new DataCallback<ArrayList<GuoQiDeYaoSM>>() {
					@Override
					public void run(ServiceContext context,
							ArrayList<GuoQiDeYaoSM> data) {
						// Nothing is shown when the request does not succeed; a null list and an
						// empty list give different toasts, and the box is filled only when data
						// has at least one entry.
						if (context.isSucceeded()) {
							if (data == null) {
								L.showToast("药品提醒没数据");
							} else if (data.size() == 0) {
								L.showToast("药品为空");
							} else {
								// tixingList is rebuilt on each successful call rather than
								// appended to, keeping the order the service returned.
								tixingList = new ArrayList<ShixiaoTixingVM>();
								for (GuoQiDeYaoSM sm : data) {
									GuoQiDeYaoLM lm = new GuoQiDeYaoLM(sm);
									ShixiaoTixingVM vm = new ShixiaoTixingVM(lm);
									tixingList.add(vm);
								}
								shixiaoItemBox.setItems(tixingList);
							}
						}
					}
				});
	}
}
