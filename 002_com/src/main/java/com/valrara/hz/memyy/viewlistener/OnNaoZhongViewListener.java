/*
 * Click callbacks for the middle and right areas of a NaozhongShijianView, each passed that view.
 */
package com.valrara.hz.memyy.viewlistener;

import com.valrara.hz.memyy.view.NaozhongShijianView;

public interface OnNaoZhongViewListener {

    /** 中间的点击事件 */
    public void setZhongjianDianJi(NaozhongShijianView naozhongShijianView);

    /** 右侧的点击事件 */
    public void setYouCeDianJi(NaozhongShijianView naozhongShijianView);

}
