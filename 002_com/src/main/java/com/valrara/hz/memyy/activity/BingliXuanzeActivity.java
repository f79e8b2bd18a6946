/*
 * Lets the user pick one hospital, department or doctor for a case record and hands the choice
 * back. A mode number read on start decides which list is used. Mode 1 shows a city box and loads
 * hospitals by city, mode 2 loads the departments of a hospital, and mode 3 loads the doctors of a
 * hospital and department. Every fetch rebuilds the shared list of XuanzeVM rows. Tapping a row
 * stores its id and text in the fields for the current mode, and the right navigation button
 * returns that pair through L.pop.
 */
package com.valrara.hz.memyy.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilevex.StringHelper;
import com.prilevex.controls.ListBox;
import com.prilevex.http.DataCallback;
import com.prilevex.http.ServiceContext;
import com.prilevex.lib.L;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.cellviewmodel.XuanzeVM;
import com.valrara.hz.memyy.logicmodle.BingLiYiShengLM;
import com.valrara.hz.memyy.logicmodle.KeShiLM;
import com.valrara.hz.memyy.logicmodle.YiYuanLM;
import com.valrara.hz.memyy.servicemodel.BingLiYiShengSM;
import com.valrara.hz.memyy.servicemodel.KeShiSM;
import com.valrara.hz.memyy.servicemodel.YiYuanSM;
import com.valrara.hz.memyy.serviceshell.ServiceShell;
import com.valrara.hz.memyy.view.DaoHangView;
import com.valrara.hz.memyy.viewlistener.OnDaoHangViewListener;

import java.util.ArrayList;

public class BingliXuanzeActivity extends Activity implements
		OnDaoHangViewListener, View.OnClickListener {
	private DaoHangView daoHangView;// 导航栏
	private LinearLayout chengshiLayout;// 城市输入框
	private EditText chengshiEditText;
	private RelativeLayout xuanzeLayout;// 选择框的布局
	private TextView xuanzeTextView;// 选择文本框
	private ListBox liebiaoListBox;// 列表
	/**
	 * Rows for the current mode. Every successful fetch clears it first, and the city watcher
	 * empties it so rows from another city never stay on screen.
	 */
	private ArrayList<XuanzeVM> list = new ArrayList<XuanzeVM>();// 数据列表

	private String cityName;
	private String yiyuanName;
	private String keshiName;
	private String yishengName;

	/**
	 * -1 marks no selection. These ids are overwritten either by the values passed in on start or
	 * by a tapped row.
	 */
	private int yiyuanId = -1;
	private int keshiId = -1;
	private int yishengId = -1;

	/**
	 * Mode read from index 0 of the incoming data: 1 is hospital, 2 is department, 3 is doctor.
	 * Any other value leaves form unmatched by every switch below.
	 */
	private int form;

	private boolean isClick = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bingli_xuanze);
		init();
		initPushData();
	}

	// 接受数据
	private void initPushData() {
		// Index 0 arrives as a string, so "3" becomes form 3. A null or empty value leaves form at
		// 0.
		String s = (String) L.getData(0);
		if (!StringHelper.isNullOrEmpty(s)) {
			form = Integer.valueOf(s);
			switch (form) {
			case 1:
				chengshiLayout.setVisibility(View.VISIBLE);
				String city = (String) L.getData(1);
				if (!StringHelper.isNullOrEmpty(city)) {
					// Setting the city text fires the watcher, which clears cityName and the
					// selection text. For that reason the city and hospital name are assigned
					// after this call, not before it.
					chengshiEditText.setText(city);
					cityName = city;
					yiyuanName = (String) L.getData(2);
					xuanzeTextView.setText(yiyuanName);
					// Mode 1 reads the hospital id from index 3. Modes 2 and 3 read the hospital
					// id from index 1 and the department id from index 2.
					yiyuanId = (Integer) L.getData(3);
					getYiyuan();
				}
				break;
			case 2:
				daoHangView.setBiaoTi("科室");
				xuanzeTextView.setHint("请选择科室");
				String keshi = (String) L.getData(3);
				yiyuanId = (Integer) L.getData(1);
				keshiId = (Integer) L.getData(2);
				keshiName = keshi;
				xuanzeTextView.setText(keshiName);
				getKeshiList();
				break;
			case 3:
				daoHangView.setBiaoTi("医生");
				xuanzeTextView.setHint("请选择医生");
				String yisheng = (String) L.getData(3);
				yiyuanId = (Integer) L.getData(1);
				keshiId = (Integer) L.getData(2);
				yishengName = yisheng;
				xuanzeTextView.setText(yishengName);
				// Mode 3 also carries the preselected doctor id at index 4, which mode 2 does not
				// read.
				yishengId = (Integer) L.getData(4);
				getYishengList();
				break;
			default:
				break;
			}
		}
	}

	private void init() {
		daoHangView = (DaoHangView) findViewById(R.id.bingli_daohangView);
		daoHangView.setZuoCeTuPianRes(R.drawable.fanhui);
		daoHangView.setBiaoTi("医院");
		daoHangView.setYouCeTuPianRes(R.drawable.baocun);
		daoHangView.setOnOnDaoHangViewListener(this);

		chengshiLayout = (LinearLayout) findViewById(R.id.bingli_shuru_Layout);
		chengshiEditText = (EditText) findViewById(R.id.bingli_shuru_chengshi);
		chengshiEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit to the city voids the earlier hospital choice. The shown name is
				// cleared and cityName is set to null, so the next tap on the selection box sees a
				// changed city and fetches again.
				if (!StringHelper.isNullOrEmpty(xuanzeTextView.getText()
						.toString().trim())) {
					xuanzeTextView.setText("");
				}
				cityName = null;
				if (list.size() > 0) {
					list.clear();
					liebiaoListBox.setItems(list);
				}
			}
		});
		xuanzeLayout = (RelativeLayout) findViewById(R.id.bingli_xuanze_xiala_Layout);
		xuanzeTextView = (TextView) findViewById(R.id.bingli_xuanze_xiala_TextView);
		xuanzeLayout.setOnClickListener(this);
		initListBox();
	}

	private void initListBox() {
		liebiaoListBox = (ListBox) findViewById(R.id.bingli_xuanze_ListBox);
		liebiaoListBox.setOnItemClickListener(new ListBox.OnItemClickListener() {

			@Override
			public void onItemClick(ListBox listBox, Object data) {
				XuanzeVM vm = (XuanzeVM) data;
				xuanzeTextView.setText(vm.content);
				// One callback serves all modes. The value of form picks which id and name pair
				// the tapped row overwrites, so the pair that baocun returns matches the mode.
				switch (form) {
				case 1:
					yiyuanId = vm.id;
					yiyuanName = vm.content;
					break;
				case 2:
					keshiId = vm.id;
					keshiName = vm.content;
					break;
				case 3:
					yishengId = vm.id;
					yishengName = vm.content;
					break;
				default:
					break;
				}
			}
		});
	}

	private void getYiyuan() {
		// Hospitals are searched by city name, with 0 passed as the first argument as it stands.
		ServiceShell.selectYiYuanByQuYuID(0, cityName,
				new DataCallback<ArrayList<YiYuanSM>>() {

					@Override
					public void run(ServiceContext ctx,
							ArrayList<YiYuanSM> pData) {
						if (ctx.isSucceeded()) {
							// The list is cleared only on success. A failed request leaves the
							// previous rows in place.
							list.clear();
							if (pData == null) {
								L.showToast("数据异常！");
							} else if (pData.size() == 0) {
								L.showToast("没有数据！");
							} else {
								for (YiYuanSM sm : pData) {
									YiYuanLM lm = new YiYuanLM(sm);
									XuanzeVM vm = new XuanzeVM(lm);
									list.add(vm);
								}
							}
							// The ListBox is refreshed even for a null or empty result, so old
							// hospitals disappear when a new city has none.
							liebiaoListBox.setItems(list);
						} else {
							L.showToast("数据异常！");
						}
					}
				});
	}

	/**
	 * Fetches the departments of yiyuanId into the list without touching the ListBox. The rows are
	 * shown only when the selection box is tapped (onClick, mode 2).
	 */
	private void getKeshiList() {
		ServiceShell.selectKeShiByYiYuanBiaoID(yiyuanId,
				new DataCallback<ArrayList<KeShiSM>>() {

					@Override
					public void run(ServiceContext ctx,
							ArrayList<KeShiSM> pData) {
						if (ctx.isSucceeded()) {
							list.clear();
							if (pData == null) {
								L.showToast("数据异常！");
							} else if (pData.size() != 0) {
								for (KeShiSM sm : pData) {
									KeShiLM lm = new KeShiLM(sm);
									XuanzeVM vm = new XuanzeVM(lm);
									list.add(vm);
								}
							}
						}
					}
				});
	}

	private void getYishengList() {
		// Follows the same pattern as getKeshiList, keyed by both the hospital id and the
		// department id. The rows wait in the list until the box is tapped.
		ServiceShell.selectYiShengByYiYuanBiaoIDAndKeShiBiaoID(yiyuanId,
				keshiId, new DataCallback<ArrayList<BingLiYiShengSM>>() {

					@Override
					public void run(ServiceContext ctx,
							ArrayList<BingLiYiShengSM> pData) {
						if (ctx.isSucceeded()) {
							list.clear();
							if (pData == null) {
								L.showToast("数据异常！");
							} else if (pData.size() != 0) {
								for (BingLiYiShengSM sm : pData) {
									BingLiYiShengLM lm = new BingLiYiShengLM(
											sm);
									XuanzeVM vm = new XuanzeVM(lm);
									list.add(vm);
								}
							}
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bingli_xuanze_xiala_Layout:
			// Mode 1 fetches on demand. If city "A" is already loaded, tapping again with "A" does
			// nothing. Typing "B", or making any edit (which sets cityName to null), sends a new
			// request.
			switch (form) {
			case 1:
				String city = chengshiEditText.getText().toString().trim();
				if (StringHelper.isNullOrEmpty(city)) {
					L.showToast("请先输入医院所在城市！");
				} else {
					if (!city.equals(cityName)) {
						cityName = city;
						getYiyuan();
					}
				}
				break;
			case 2:
				// Modes 2 and 3 fetched their data on start, so a tap only displays what is in the
				// list, or shows a toast if nothing came back.
				if (list.size() == 0) {
					L.showToast("没有数据！");
				} else {
					liebiaoListBox.setItems(list);
				}
				break;
			case 3:
				if (list.size() == 0) {
					L.showToast("没有数据！");
				} else {
					liebiaoListBox.setItems(list);
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void setZuoCeDianJi(DaoHangView daoHangView) {
		L.pop();
	}

	@Override
	public void setYouCeDianJi(DaoHangView daoHangView) {
		baocun();
	}

	// 保存选择结果并返回
	private void baocun() {
		if (form == 1) {
			String chengshi = chengshiEditText.getText().toString().trim();
			if (StringHelper.isNullOrEmpty(chengshi)) {
				L.showToast("请选择城市");
				return;
			}
		}
		if (StringHelper
				.isNullOrEmpty(xuanzeTextView.getText().toString().trim())) {
			L.showToast(xuanzeTextView.getHint().toString());
		} else {
			switch (form) {
			case 1:
				// The mode goes first as a string, matching how initPushData reads index 0. Mode 1
				// returns the id, city and name; modes 2 and 3 return only the id and name.
				L.pop(form + "", yiyuanId, chengshiEditText.getText()
						.toString().trim(), yiyuanName);
				break;
			case 2:
				L.pop(form + "", keshiId, keshiName);
				break;
			case 3:
				L.pop(form + "", yishengId, yishengName);
				break;
			default:
				break;
			}
		}
	}
}
