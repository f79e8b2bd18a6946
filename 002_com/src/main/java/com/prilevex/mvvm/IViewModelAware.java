/*
 * Lets a view name its view-model class, bypassing suffix-based lookup.
 */
package com.prilevex.mvvm;

public interface IViewModelAware {

    Class<?> getViewModelClass();
}
