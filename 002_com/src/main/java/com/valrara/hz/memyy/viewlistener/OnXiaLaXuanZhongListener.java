package com.valrara.hz.memyy.viewlistener;

/**
 * 下拉列表选中某个值
 *
 */

public interface OnXiaLaXuanZhongListener {

	/**
	 * @param position 选中值对应的位置
	 * @param selectId 选中值对应的id
	 */
	void onXiaLa(int position, String selectId, boolean isEq);

}
