/*
 * Helpers that locate views to capture. One is a depth-first search for the first GLSurfaceView
 * under a root view. The other walks into the platform window manager by reflection to find the
 * first window root view that is currently shown. That walk reads internal fields by name, so it
 * yields null whenever an expected class or field is not there.
 */
package com.pelverix.android.screenshot;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.pelverix.android.common.util.Reflection;

import java.util.Arrays;
import java.util.Collection;

final class ScreenshotViews {
    /**
     * Children are searched in order, and each ViewGroup is fully searched before the next sibling
     * is tried; e.g. root[A, Group[GL1], GL2] returns GL1. A root that is not a group is returned
     * only if it is itself a GLSurfaceView, and null is returned when nothing matches.
     */
    public static GLSurfaceView findGlSurfaceView(View rootView) {
        GLSurfaceView retVal = null;

        if (rootView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup)rootView;
            // go over all of the children
            for(int idx = 0; idx < group.getChildCount(); ++idx) {
                View child = group.getChildAt(idx);
                if (child instanceof GLSurfaceView) {
                    retVal = (GLSurfaceView) child;
                    break;
                }
                if (child instanceof ViewGroup) {
                    retVal = findGlSurfaceView(child);
                    if (retVal != null) {
                        break;
                    }
                }
            } // End of run over all children
        } else {
            if (rootView instanceof GLSurfaceView) {
                retVal = (GLSurfaceView)(rootView);
            }
        }
        return retVal;
    }

    public static View findTopView(final Context context) {
        Object windowManager = context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            // The WindowManager may be wrapped, unwrap it
            while (windowManager != null && !windowManager.getClass().getName().equals("android.view.WindowManagerImpl")) {
                if (windowManager.getClass().getName().equals("android.view.WindowManagerImpl$CompatModeWrapper")) {
                    windowManager = Reflection.getField(windowManager, "mWindowManager");
                } else {
                    windowManager = null;
                }
            }

            // From API 17 the views are held by mGlobal
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && windowManager != null) {
                windowManager = Reflection.getField(windowManager, "mGlobal");
            }

            if (windowManager != null) {
                Object viewsObject = Reflection.getField(windowManager, "mViews");
                if (viewsObject != null) {
                    Iterable views = null;
                    // mViews is accepted either as a Collection or as a View array; any other type
                    // leaves views null and the method returns null.
                    if (viewsObject instanceof Collection<?>) {
                        views = (Iterable) viewsObject;
                    } else if (viewsObject instanceof View[]) {
                        views = Arrays.asList((View[]) viewsObject);
                    }
                    if (views != null) {
                        for (Object item : views) {
                            View visibleView = (View) item;
                            // Windows are checked in the field's order, and the first one that is
                            // shown is returned.
                            if (visibleView.isShown()) {
                                // Found a view that is on screen.
                                return visibleView;
                            }
                        }
                    }
                }
            }
        }

        return null;
    }
}
