/*
 * Keeps a two-way weak mapping between views and their bound models, shared through a static
 * singleton. bind pushes a model into its view: a TextView shows the model's toString, and an
 * IView receives the model. rebind looks up either side of the pair to refresh it.
 */
package com.prilevex.mvvm;

import android.view.View;
import android.widget.TextView;

import com.prilevex.ContentPresenter;
import com.prilevex.ds.BidirectionalWeakHashMap;

public class BindingManager {

    private static BindingManager instance = new BindingManager();
    public static BindingManager getInstance(){
        return instance;
    }

    private BidirectionalWeakHashMap<View, Object> mappings;

    public BindingManager() {
        this.mappings = new BidirectionalWeakHashMap<>();
    }

    public Object getModel(View view){
        return this.mappings.getT2(view);
    }

    public View getView(Object model){
        return this.mappings.getT1(model);
    }

    public void bind(View view, Object model){
        // A model that is itself a View is ignored, so nothing is mapped or displayed for it.
        if (model instanceof View)
            return;

        this.mappings.put(view, model);
        if (view instanceof TextView)
            ((TextView)view).setText(model.toString());
        else if (view instanceof IView)
            ((IView)view).bind(model);
    }

    public void rebind(Object model){
        View view = getView(model);
        if (view != null) {
            // A ContentPresenter receives the model through setContent instead of bind, so the
            // mapping is not written again on this path.
            if (view instanceof ContentPresenter)
                ((ContentPresenter)view).setContent(model);
            else {
                this.bind(view, model);
            }
        }
    }

    public void rebind(View view){
        Object model = getModel(view);
        if (model != null)
            this.bind(view, model);
    }
}
