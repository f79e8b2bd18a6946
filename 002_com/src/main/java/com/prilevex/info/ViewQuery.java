/*
 * Searches a view hierarchy for views whose class matches any of the given classes, and can also
 * test the current context object. The tree walk is built once in the constructor, but its root is
 * read from rootView when each walk starts, so a root set later still applies. When no root was
 * set, the window's content view is used and then kept for later calls.
 */
package com.prilevex.info;

import android.view.View;
import android.view.ViewGroup;

import com.prilevex.AppContext;
import com.prilevex.ds.ITree;
import com.prilevex.ds.TreeIteration;

import java.util.ArrayList;

public class ViewQuery {
    private View rootView;
    private Class<?>[] viewClasses;
    private boolean includeCurrentActivity;
    private TreeIteration<View> iteration;

    public ViewQuery() {
        createIteration();
    }

    /**
     * Sets the value of {@link #viewClasses}.
     */
    public void setViewClasses(Class<?>... value) {
        this.viewClasses = value;
    }

    /**
     * Sets the value of {@link #includeCurrentActivity}.
     */
    public void setIncludeCurrentActivity(boolean value) {
        this.includeCurrentActivity = value;
    }

    /**
     * Sets the value of {@link #rootView}.
     */
    public void setRootView(View value) {
        this.rootView = value;
    }

    /**
     * Nodes that are not ViewGroups return null children, which makes them leaves of the walk.
     */
    private void createIteration() {
        iteration = new TreeIteration<View>(new ITree<View>() {
            @Override
            public View getRootNode() {
                return rootView;
            }

            @Override
            public View[] getSubNodes(View node) {
                if (!(node instanceof ViewGroup))
                    return null;
                View[] subViews = new View[((ViewGroup) node).getChildCount()];
                for (int i = 0; i <= ((ViewGroup) node).getChildCount() - 1; i ++)
                    subViews[i] = ((ViewGroup) node).getChildAt(i);
                return subViews;
            }
        });
    }

    public Object getFirstItem() {
        if (rootView == null)
            rootView = getDefaultRootView();
        Object result = null;
        // Reset before each walk so that repeated calls start again from the root.
        iteration.reset();
        for (View view : iteration) {
            if (match(view)) {
                result = view;
                break;
            }
        }
        // The context is tested only when includeCurrentActivity is set and no view matched, so a
        // matching view always wins.
        if (!includeCurrentActivity || result != null)
            return result;
        return match(AppContext.getContext()) ? AppContext.getContext() : null;
    }

    public ArrayList<Object> getItems() {
        if (rootView == null)
            rootView = getDefaultRootView();
        ArrayList<Object> views = new ArrayList<Object>();
        iteration.reset();
        for (View view : iteration) {
            if (match(view))
                views.add(view);
        }
        if (!includeCurrentActivity)
            return views;
        // Added after all the views, so when it matches it is the last item.
        if (match(AppContext.getContext()))
            views.add(AppContext.getContext());
        return views;
    }

    private View getDefaultRootView() {
        return AppContext.getContext().getWindow().getDecorView().findViewById(android.R.id.content);
    }

    private boolean match(Object view) {
        boolean matched = true;
        // Null viewClasses matches everything. Otherwise isAssignableFrom lets subclasses of a
        // listed class match too.
        if (viewClasses != null) {
            matched = false;
            for (Class<?> viewType : viewClasses) {
                if (viewType.isAssignableFrom(view.getClass())) {
                    matched = true;
                    break;
                }
            }
        }
        return matched;
    }
}
