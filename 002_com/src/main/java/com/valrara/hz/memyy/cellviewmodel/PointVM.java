/*
 * Item model for a PointView that also implements ISelectableObject. It stores the selection flag
 * in a public field, which isSelected and setSelected read and write.
 */
package com.valrara.hz.memyy.cellviewmodel;

import com.prilevex.mvvm.ISelectableObject;
import com.prilevex.mvvm.IViewModel;
import com.valrara.hz.memyy.cellview.PointView;

public class PointVM implements IViewModel,ISelectableObject {
	public  boolean  isSelected;
	@Override
	public Class<?> getViewClass() {
		return PointView.class;
	}
	@Override
	public boolean isSelected() {
		return isSelected;
	}
	@Override
	public void setSelected(boolean selected) {
		isSelected=selected;
		
	}

}
