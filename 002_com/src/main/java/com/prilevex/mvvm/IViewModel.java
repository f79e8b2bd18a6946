/*
 * Lets a model name the view class ViewClassMapper uses for it.
 */
package com.prilevex.mvvm;

public interface IViewModel {

    Class<?> getViewClass();
}
