/*
 * A FrameLayout wrapping one container ViewGroup (child 0) that holds one view per item. setItems
 * keeps the given list by reference and calls refreshItems, which clears the container and re-adds
 * each item in order. An item is added as-is if it is a View and the item type is
 * ContentPresenter; otherwise it is wrapped in a new instance of the item type. Width, height,
 * margins and the click listener are applied when an item is added, so they must be set before
 * setItems to affect it. Clicks map a child's index back to the items list, so child order must
 * match list order.
 */
package com.prilevex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.prilevex.view.ViewExtensions;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class ItemsPresenter extends FrameLayout implements IItemsPresenter, View.OnClickListener {	
	public ItemsPresenter(Context context, AttributeSet attrs) {
		super(context, attrs);		
		this.initialize();
	}
	
	public ItemsPresenter(Context context){
		super(context);
		this.initialize();
	}
	
	private Class<?> itemType = ContentPresenter.class;
	private int itemWidth = ViewGroup.LayoutParams.WRAP_CONTENT;		
	private int itemHeight = ViewGroup.LayoutParams.WRAP_CONTENT;	
	private int contentMargin;
	private List<Object> items = new ArrayList<Object>();
	private OnItemClickListener onItemClickListener;
	
	private void initialize(){
		// The default container is a vertical linear layout.
		setContainerType(LinearLayout.VERTICAL);		
	}
	
	public void setContainerType(int containerType){		
		removeAllViews();		
		addView(ItemsContainer.create(getContext(), containerType));
	}
	
	/**
	 * Builds the container through its (Context) constructor. On any failure this presenter has no
	 * child, and getItemsContainer then returns null.
	 */
	public void setContainerType(Class<?> containerType){
		removeAllViews();
		ViewGroup container = null;
		try {
			Constructor<?> constructor = containerType.getConstructor(new Class<?>[]{Context.class});
			container = (ViewGroup)constructor.newInstance(getContext());
		} catch (Exception e) {
			
		}		
		if(container != null){
			addView(container);
		}
	}
	
	public void setItemType(Class<?> itemType){
		this.itemType = itemType;
	}
	
	public void setItemWidth(int itemWidth){
		this.itemWidth = itemWidth;
	}
	
	public void setItemHeight(int itemHeight){
		this.itemHeight = itemHeight;
	}
	
	public void setContentMargin(int contentMargin){
		this.contentMargin = contentMargin;
	}
	
	public ViewGroup getItemsContainer(){
		return ((ViewGroup)getChildAt(0));
	}
	
	public void setOnItemClickListener(OnItemClickListener val){
		this.onItemClickListener = val;
	}
	
	public List<Object> getItems(){
		return items;
	}
	
	@SuppressWarnings("unchecked")
	public void setItems(List<?> val){
		// The list is cast unchecked and kept as given, so later changes to it appear only after
		// refreshItems.
		this.items = (List<Object>)val;
		this.refreshItems();		
	}
	
	public void refreshItems(){
		getItemsContainer().removeAllViews();
		for(Object item : this.items){
			// Passing the current child count as the index appends each item at the end.
			addView(item, getItemsContainer().getChildCount());
		}	
	}
	
	public void addView(Object item, int index){
		View itemContainerView;		
		// A View is used directly only with the default item type; with any other type it becomes
		// the content of a new container.
		if(item instanceof View && itemType.equals(ContentPresenter.class)){
			itemContainerView = (View)item;
		}else{			
			IContentControl itemContainer = createItemContainer();						
			itemContainerView = (View)itemContainer;
			itemContainer.setContent(item);			
		}
		this.getItemsContainer().addView(itemContainerView, index);
		// Layout params exist here because adding to the container assigns them.
		ViewGroup.LayoutParams params = itemContainerView.getLayoutParams();
		params.width = itemWidth;
		params.height = itemHeight;
		// Margins apply only when the container's params support them, for example in a
		// LinearLayout.
		if(params instanceof MarginLayoutParams){
			MarginLayoutParams m = ((MarginLayoutParams)params);
			m.topMargin = contentMargin;
			m.bottomMargin = contentMargin;
			m.leftMargin = contentMargin; 
			m.rightMargin = contentMargin;
		}
		getItemsContainer().updateViewLayout(itemContainerView, params);
		// The listener is attached only to views added while one is set; setting it later leaves
		// existing views without it.
		if(this.onItemClickListener != null){
			itemContainerView.setOnClickListener(this);
		}
	}
	
	@Override
	public void onClick(View view) {
		int index = getItemsContainer().indexOfChild(view);
		// The child index selects the item; for example, the third child maps to items.get(2).
		onItemClickListener.onItemClick(view, items.get(index));			
	}	
	
	public void removeView(int index){
		// Removes the view only; the items list is left unchanged, so indexes used by onClick no
		// longer line up with it.
		getItemsContainer().getChildAt(index).setOnClickListener(null);
		getItemsContainer().removeViewAt(index);
	}	
	
	public ArrayList<View> getViews(){
		ViewGroup parent = getItemsContainer();
		ArrayList<View> views = new ArrayList<View>();
		for(int i = 0; i <= parent.getChildCount() - 1; i++){
			views.add(parent.getChildAt(i));
		}
		return views;
	}
	
	public int getViewIndex(View view){
		ViewGroup parent = getItemsContainer();		
		for(int i = 0; i <= parent.getChildCount() - 1; i++){
			if(view == parent.getChildAt(i)){
				return i;
			}
		}
		// Returns -1 when the view is not a direct child of the container.
		return -1;
	}
	
	private IContentControl createItemContainer() {		
		return (IContentControl)ViewExtensions.createView(itemType, getContext());
	}
	
	public IContentControl getItemContainer(int index){
		return ((IContentControl)this.getItemsContainer().getChildAt(index));		
	}

	@Override
	public View getView(Object item) {
		// indexOf uses equals and finds the first match, and that index is used as the child
		// index.
		int index = items.indexOf(item);
		
		if(index == -1){
			return null;
		}else{
			View view = getItemsContainer().getChildAt(index);
			// Unwraps a ContentPresenter to return the view that shows the item.
			if(view instanceof ContentPresenter){
				return ((ContentPresenter)view).getView();
			}else{
				return view;
			}
		}
	}
}
