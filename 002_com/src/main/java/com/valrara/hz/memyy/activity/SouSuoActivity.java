/*
 * Collects a search text for the type string read from L.getData(), which is "0", "1" or "2", and
 * passes type and text on to SouSuoJieGuoActivity through L.push. The left DaoHangView button
 * calls L.pop. The type chooses both the EditText hint and the branch taken when
 * sousuoRelativeLayout is clicked.
 */
package com.valrara.hz.memyy.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.prilevex.StringHelper;
import com.prilevex.lib.L;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.view.DaoHangView;
import com.valrara.hz.memyy.viewlistener.OnDaoHangViewListener;

/**
 * 搜索 界面 
 */
public class SouSuoActivity extends Activity implements
		OnDaoHangViewListener {

	private DaoHangView daoHangView;	//导航控件
	private EditText neiRongEditText;	//内容
	private RelativeLayout sousuoRelativeLayout;	//搜索
	private String type; //0-----（我的病例）（搜索病例） 1---（（我的医生）（搜索医生））2---（（用药列表）（搜索药品））
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sousuo);
		type = (String) L.getData();
		init();
	}

	private void init(){

		daoHangView = (DaoHangView) findViewById(R.id.daohangView);
		daoHangView.setZuoCeTuPianRes(R.drawable.fanhui);
		daoHangView.setBiaoTi("搜索");
		daoHangView.setOnOnDaoHangViewListener(this);
		
		neiRongEditText = (EditText) findViewById(R.id.sousuo_neirong_EditText);
		if("0".equals(type)){
			neiRongEditText.setHint("请按照医生名称进行查找");
		}else if("1".equals(type)){
			neiRongEditText.setHint("请按照医生进行查找");
		}else if("2".equals(type)){
			neiRongEditText.setHint("请按照药品进行查找");
		}
		
		sousuoRelativeLayout = (RelativeLayout) findViewById(R.id.sousuo_ImageView_RelativeLayout);
		sousuoRelativeLayout.setOnClickListener(new View.OnClickListener() {
 
			@Override
			public void onClick(View v) {
				// The text is trimmed, so input made only of spaces counts as empty and gets the
				// toast. With a type outside "0" to "2", a non-empty text takes no branch and
				// nothing happens.
				String neiRong = neiRongEditText.getText().toString().trim();
				if(StringHelper.isNullOrEmpty(neiRong)){
					L.showToast("内容不能为空");
				}else{
					//病例搜索
					if("0".equals(type)){
						//结果界面
						L.push(SouSuoJieGuoActivity.class, "0", neiRong);
					//医生 搜索
					}else if("1".equals(type)){
						//结果界面
						L.push(SouSuoJieGuoActivity.class, "1", neiRong);
					//药品 搜索
					}else if("2".equals(type)){
						//结果界面
						L.pop("sousuoactivity", neiRong);
						// Only the drug branch calls L.pop with "sousuoactivity" and the text
						// before pushing the result screen; the case and doctor branches push
						// straight away.
						L.push(SouSuoJieGuoActivity.class, "2", neiRong);
					}
				}
				
			}
		});
	}

	@Override
	public void setZuoCeDianJi(DaoHangView daoHangView) {
		L.pop();
	}
	@Override
	public void setYouCeDianJi(DaoHangView daoHangView) {
		
	}
 
}
