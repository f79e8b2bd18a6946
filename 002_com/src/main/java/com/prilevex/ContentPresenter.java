/*
 * A FrameLayout that shows one child view for an arbitrary content object and binds the object to
 * it. setContent keeps the existing child when the new value has the same class as the previous
 * one and is not a View, and only rebinds it. Otherwise it builds a new child. The child is the
 * content itself if it is a View, the string view class for Strings, or the class ViewClassMapper
 * returns.
 */
package com.prilevex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prilevex.mvvm.BindingManager;
import com.prilevex.mvvm.ViewClassMapper;
import com.prilevex.view.ViewExtensions;

public class ContentPresenter extends FrameLayout implements IContentControl {	
	public ContentPresenter(Context context, AttributeSet attrs) {
		super(context, attrs);		
	}
	
	public ContentPresenter(Context context){
		super(context);
	}
		
	private Object content;
	private Class<?> stringViewClass;	
	private Class<?> previousDataType;
	private boolean centerContent;
	
	public void setCenterContent(boolean centerContent){
		this.centerContent = centerContent;
	}
	
	public void setStringViewClass(Class<?> cls){
		// Only a change between null and non-null clears the cached view. Swapping one non-null
		// class for another does not force a rebuild.
		if(stringViewClass == null != (cls == null)){
			previousDataType = null;
			removeAllViews();
		}
		this.stringViewClass = cls;
	}	
		
	public Object getContent(){
		return content;
	}
	
	public void setContent(Object val){
		this.content = val;
		if(val == null){
			previousDataType = null;
			removeAllViews();
		}else{			
			// Rebuild when nothing is cached, when the class changed, or when the value is itself
			// a View, because a View cannot be reused as a template.
			if(previousDataType == null || previousDataType.equals(val.getClass()) == false || val instanceof View){
				removeAllViews();
				View view = createView(val);
				// A View may have only one parent, so it is detached from its old one before being
				// added here.
				if(view.getParent() instanceof ViewGroup){
					((ViewGroup)view.getParent()).removeView(view);
				}
				addView(view);	
				if(centerContent){
					// Centering works through FrameLayout gravity, so it only affects children
					// added while centerContent is set.
					LayoutParams layoutParams = (LayoutParams)view.getLayoutParams();
					layoutParams.gravity = Gravity.CENTER;
					view.setLayoutParams(layoutParams);
				}
			}
			previousDataType = val.getClass();
			// Binding runs on every non-null call, including when the child view is reused.
			BindingManager.getInstance().bind(getChildAt(0), val);
		}
	}
	
	public View getView(){
		// Returns null when no child is shown.
		return getChildCount() == 1 ? getChildAt(0) : null;
	}
	
	private View createView(Object data){
		View view = null;
		if(data instanceof View){
			view = (View)data;
		}else if(stringViewClass != null && data instanceof String){
			view = ViewExtensions.createView(stringViewClass, getContext());
		}else{
			Class<?> viewType = ViewClassMapper.getViewClass(data);
			view = ViewExtensions.createView(viewType, getContext());
		}
		return view;
	}
}
