/*
 * Finds the view class for a model and the view-model class for a view. It first asks the object
 * through IViewModel or IViewModelAware. Otherwise it swaps class-name suffixes and loads the
 * result with Class.forName. Results found by suffix are cached per runtime class in two static
 * maps.
 */
package com.prilevex.mvvm;

import android.widget.TextView;

import java.util.HashMap;

public class ViewClassMapper {

    private final static String[] viewModelSuffixList = new String[] {"VM", "ViewModel"};
    private final static String[] viewSuffixList = new String[] {"View"};

    private static HashMap<Class<?>, Class<?>> viewModelToViewMappings;
    private static HashMap<Class<?>, Class<?>> viewToViewModelMappings;

    static {
        viewModelToViewMappings = new HashMap<>();
        viewToViewModelMappings = new HashMap<>();
    }

    public static Class<?> getViewModelClass(Object view) {
        Class<?> viewModelClass = null;

        if (view instanceof IViewModelAware)
            viewModelClass = ((IViewModelAware)view).getViewModelClass();

        else {
            viewModelClass = viewToViewModelMappings.get(view.getClass());

            if (viewModelClass == null) {
                // Strips a trailing View, then tries VM before ViewModel: com.a.UserView leads to
                // com.a.UserVM and, if that is absent, com.a.UserViewModel; each miss prints its
                // stack trace.
                String viewModelName = getViewName(view.getClass().getName());

                for (String suffix : viewModelSuffixList) {
                    try {
                        viewModelClass = Class.forName(viewModelName + suffix);
                        break;

                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                // If neither name loads, null is stored; since a null entry counts as a miss, the
                // search runs again on the next call.
                viewToViewModelMappings.put(view.getClass(), viewModelClass);
            }
        }

        return viewModelClass;
    }

    public static Class<?> getViewClass(Object viewModel){
        Class<?> viewClass = null;

        // Strings map straight to TextView; any other model that does not implement IViewModel
        // falls back to the suffix rule with View.
        if (viewModel instanceof IViewModel)
            viewClass = ((IViewModel)viewModel).getViewClass();

        else if (viewModel instanceof String)
            viewClass = TextView.class;

        else
            viewClass = getViewClassBySuffix(viewModel, "View");

        return viewClass;
    }

    private static Class<?> getViewClassBySuffix(Object viewModel, String suffix){
        Class<?> viewClass = viewModelToViewMappings.get(viewModel.getClass());
        if (viewClass == null) {
            String viewName = getViewModelName(viewModel.getClass().getName());
            String fullViewName = null;
            // A name that already ends in View is used as is; otherwise View is appended, so
            // com.a.UserVM becomes com.a.User and then com.a.UserView.
            if (viewName.endsWith(suffix))
                fullViewName = viewName;
            else
                fullViewName = viewName + suffix;

            try {
                viewClass = Class.forName(fullViewName);

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                // Falls back to TextView when no class loads and caches that choice, so such a
                // model is shown through its toString.
                viewClass = TextView.class;
            }
            viewModelToViewMappings.put(viewModel.getClass(), viewClass);
        }
        return viewClass;
    }

    private static String getViewModelName(String viewModelName){
        for (String suffix : viewModelSuffixList)
            if (viewModelName.endsWith(suffix)){
                // Removes at most one suffix; OrderViewModel does not end in VM, so the second
                // entry strips it to Order.
                viewModelName = viewModelName.substring(0, viewModelName.length() - suffix.length());
                break;
            }

        return viewModelName;
    }

    private static String getViewName(String viewName){
        for (String suffix : viewSuffixList)
            if (viewName.endsWith(suffix)){
                viewName = viewName.substring(0, viewName.length() - suffix.length());
                break;
            }

        return viewName;
    }
}
