/*
 * Single callback for the delete-image button, passed the TianjiaTupianView involved.
 */
package com.valrara.hz.memyy.viewlistener;

import com.valrara.hz.memyy.view.TianjiaTupianView;

public interface OnTianjiaTupianViewListener {

	/** 删除图片按钮的点击事件 */
	public void shanchuTupian(TianjiaTupianView tianjiaTupianView);
}
