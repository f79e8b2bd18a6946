/*
 * Page indicator driven from outside: PageScrollView finds it by id and calls setSelectedIndex on
 * each page change. The constructor reads the spacing attribute and builds one horizontal
 * ItemsPresenter, centred in the control, that makes the dot views from the items. Selection lives
 * in the items themselves, so each change flips their flags and rebinds them for their views to
 * redraw.
 */
package com.prilevex.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.prilevex.ItemsPresenter;
import com.prilevex.R;
import com.prilevex.mvvm.BindingManager;
import com.prilevex.mvvm.ISelectableObject;

import java.util.List;

/**
 * A centred row of dots, one per item, each shown by the view its item maps to; the items are
 * ISelectableObjects and the selected one marks the current page. The spacing attribute is the
 * space between two dots.
 */
public class DotControl extends ItemsControl {

	public DotControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DotControl);
		int spacing = a.getDimensionPixelSize(R.styleable.DotControl_spacing, 0);
		a.recycle();

		ItemsPresenter presenter = new ItemsPresenter(context);
		presenter.setContainerType(LinearLayout.HORIZONTAL);
		// Integer division: a spacing of 9px gives each item 4px, and 10px gives 5px.
		presenter.setContentMargin(spacing / 2);
		addView(presenter, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		// Registers the presenter as the part that shows the items, so getItems feeds it.
		setItemsPresenterPart(presenter);
	}

	/**
	 * Selects the item at index and unselects the others, and shows the change.
	 */
	public void setSelectedIndex(int index) {
		// An index outside the list leaves every item unselected. Items that are not
		// ISelectableObjects are skipped and keep their views.
		List<?> items = getItems();
		for (int i = 0; i <= items.size() - 1; i++) {
			if (items.get(i) instanceof ISelectableObject) {
				((ISelectableObject) items.get(i)).setSelected(i == index);
				// Rebinding is what makes the bound dot view show the new flag; setting it alone
				// changes nothing on screen.
				BindingManager.getInstance().rebind(items.get(i));
			}
		}
	}
}
