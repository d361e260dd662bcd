/*
 * Finds the root views of an activity's windows by reading private framework fields through
 * reflection, and pairs each view with its layout params by index. Every field read goes through
 * getFieldValue, which returns null instead of throwing, so a missing field only makes that step
 * yield nothing.
 */
package com.syvinor.shake.internal;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

abstract class WindowManagerReflection {

    private static Object getFieldValue(String fieldName, Object obj) {
        try {
            Field field;
            // Only mWindowManager is searched through superclasses; any other name must be
            // declared on the object's own class, or the lookup fails and null comes back.
            if (fieldName.equals("mWindowManager")) {
                field = findField(fieldName, obj.getClass());
            } else {
                field = obj.getClass().getDeclaredField(fieldName);
            }
            field.setAccessible(true);
            return field.get(obj);
        } catch (Exception e) {
            com.syvinor.shake.internal.utils.Logger.error("getFieldValue failed", e);
            return null;
        }
    }

    private static Field findField(String fieldName, Class fieldClass) throws NoSuchFieldException {
        // Walks from the given class up to, but not into, Object and returns the first field with
        // the name, so a subclass field hides one of the same name higher up.
        for (Class clazz = fieldClass; clazz != Object.class && clazz != null; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                if (fieldName.equals(field.getName())) {
                    return field;
                }
            }
        }
        throw new NoSuchFieldException("Field: " + fieldName + " is not found in class: " + fieldClass);
    }


    static List getWindowViews(Activity activity) {
        // collects the visible root views of the window manager together with their layout params
        List attachedWindows = new ArrayList();

        Object mGlobal = getFieldValue("mGlobal", activity.getWindowManager());
        Object mRoots = getFieldValue("mRoots", mGlobal);
        Object mParams = getFieldValue("mParams", mGlobal);
        Object mViews = (mRoots == null) ? null : listToArray((List) mRoots);
        WindowManager.LayoutParams[] params = (mParams == null) ? null :
                (WindowManager.LayoutParams[]) ((List) mParams).toArray(new WindowManager.LayoutParams[0]);

        if (mViews != null) {
            for (int i = 0; i < ((Object[]) mViews).length; i++) {
                Object viewRoot = ((Object[]) mViews)[i];
                Object rootView = getFieldValue("mView", viewRoot);

                if (rootView != null) {
                    View view = (View) rootView;

                    // Index i still counts skipped roots, so a hidden or empty root does not shift
                    // the pairing: root 2 gets params[2], or null when the params list is shorter.
                    if (view.getVisibility() == View.VISIBLE) {
                        WindowManager.LayoutParams layoutParam = (params != null && i < params.length) ?
                                params[i] : null;
                        attachedWindows.add(new AttachedWindow(view, layoutParam));
                    }
                }
            }
        }

        // The fallback reads the views directly, either as a list or as an array, and adds them
        // without a visibility check.
        if (attachedWindows.isEmpty()) {
            // fall back to the mViews field
            Object mWindows = getFieldValue("mViews", mGlobal);
            View[] views;
            if (mWindows instanceof ArrayList) {
                views = (View[]) ((ArrayList) mWindows).toArray(new View[0]);
            } else {
                views = (View[]) mWindows;
            }

            if (views != null) {
                for (int i = 0; i < views.length; i++) {
                    View view = views[i];

                    WindowManager.LayoutParams layoutParam = (params != null && i < params.length) ?
                            params[i] : null;
                    attachedWindows.add(new AttachedWindow(view, layoutParam));
                }
            }
        }

        return attachedWindows;
    }

    private static Object[] listToArray(List list) {
        return list.toArray();
    }
}
