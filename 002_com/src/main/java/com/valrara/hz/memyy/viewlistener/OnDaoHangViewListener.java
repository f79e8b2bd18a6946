/*
 * Click callbacks for the left and right sides of a DaoHangView, each passed that view.
 */
package com.valrara.hz.memyy.viewlistener;

import com.valrara.hz.memyy.view.DaoHangView;

public interface OnDaoHangViewListener {

    /** 左侧栏的点击 */
    public void setZuoCeDianJi(DaoHangView daoHangView);

    /** 右侧栏的点击 */
    public void setYouCeDianJi(DaoHangView daoHangView);
}
