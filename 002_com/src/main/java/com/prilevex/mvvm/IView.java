/*
 * Implemented by views that BindingManager fills by passing their model.
 */
package com.prilevex.mvvm;

public interface IView {

    void bind(Object model);
}
