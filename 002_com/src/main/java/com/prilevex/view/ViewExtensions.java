/*
 * Static helpers; createView builds a view from a Class chosen at run time.
 */
package com.prilevex.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Helpers for views built in code.
 */
public class ViewExtensions {

    /**
     * Inflates a layout into self, as its children.
     */
    public static void loadLayout(ViewGroup self, int layoutId) {
        LayoutInflater.from(self.getContext()).inflate(layoutId, self, true);
    }

    /**
     * Creates a view through its (Context) constructor; null for a null class.
     */
    public static View createView(Class<?> viewClass, Context context) {
        if (viewClass == null)
            return null;
        try {
            // getConstructor finds only a public constructor taking exactly a Context, so the
            // class must declare one.
            return (View) viewClass.getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            // Reflection failures, including an exception from the constructor, become an
            // unchecked exception that names the class.
            throw new RuntimeException("Cannot create view " + viewClass.getName(), e);
        }
    }
}
