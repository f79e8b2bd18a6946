/*
 * Carries one url for a LunbotuView item; getViewClass names that view class.
 */
package com.valrara.hz.memyy.cellviewmodel;

import com.prilevex.mvvm.IViewModel;
import com.valrara.hz.memyy.cellview.LunbotuView;

public class LunbotuVM implements IViewModel {
    public String url;
    @Override
    public Class<?> getViewClass() {
        return LunbotuView.class;
    }
}
