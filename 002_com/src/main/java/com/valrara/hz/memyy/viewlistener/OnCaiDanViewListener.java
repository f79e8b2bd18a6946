/*
 * Four click callbacks, each passed the CaiDanView involved, so one listener can serve several
 * views.
 */
package com.valrara.hz.memyy.viewlistener;

import com.valrara.hz.memyy.view.CaiDanView;

/**
 * Implementers must supply all four methods.
 */
public interface OnCaiDanViewListener {

	// 我的病历
	public void setWodeBingLiDianJi(CaiDanView caiDanView);

	// 我的医生
	public void setWodeYiShengDianJi(CaiDanView caiDanView);

	// 我的用药
	public void setWodeYongYaoDianJi(CaiDanView caiDanView);

	// 个人中心
	public void setGeRenZhongXinDianJi(CaiDanView caiDanView);

}
