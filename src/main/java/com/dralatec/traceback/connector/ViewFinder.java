package com.dralatec.traceback.connector;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.dralatec.traceback.ViewFilter;

import java.util.List;

/**
 * Finds views in the view tree; an instance is the record of a touch (see {@link TouchTracker}).
 */
final class ViewFinder {

    private final String viewName;
    private final String detail;
    private final float x;
    private final float y;

    ViewFinder(String viewName, String detail, float x, float y) {
        this.viewName = viewName;
        this.detail = detail;
        this.x = x;
        this.y = y;
    }

    String getViewName() {
        return viewName;
    }

    String getDetail() {
        return detail;
    }

    float getX() {
        return x;
    }

    float getY() {
        return y;
    }

    /**
     * Collects the views of the activity's window that are of the class (or, with includeSubclasses, of a subclass),
     * at most maxRadius levels below the window's root, whose id name holds idPart (when given), that are shown
     * (with visibleOnly) and that the filter accepts (when given).
     */
    static void findViewsInActivity(Activity activity, Class<? extends View> viewClass, int maxRadius, String idPart, boolean includeSubclasses,
            boolean visibleOnly, ViewFilter filter, List<View> out) {
        if (activity != null && activity.getWindow() != null) {
            collect(activity.getWindow().getDecorView(), viewClass, maxRadius, idPart, includeSubclasses, visibleOnly, filter, out);
        }
    }

    /**
     * Collects the views of the class in the tree of the parent view, as {@link #findViewsInActivity} does.
     */
    static void findViewsInView(View parent, Class<? extends View> viewClass, boolean includeSubclasses, boolean visibleOnly, ViewFilter filter,
            List<View> out) {
        collect(parent, viewClass, Integer.MAX_VALUE, null, includeSubclasses, visibleOnly, filter, out);
    }

    private static void collect(View view, Class<? extends View> viewClass, int radius, String idPart, boolean includeSubclasses,
            boolean visibleOnly, ViewFilter filter, List<View> out) {
        if ((includeSubclasses ? viewClass.isInstance(view) : view.getClass() == viewClass)
                && (idPart == null || idName(view).contains(idPart))
                && (!visibleOnly || view.isShown())
                && (filter == null || filter.accept(view))) {
            out.add(view);
        }
        if (radius > 0 && view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), viewClass, radius - 1, idPart, includeSubclasses, visibleOnly, filter, out);
            }
        }
    }

    private static String idName(View view) {
        try {
            return view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }
}
