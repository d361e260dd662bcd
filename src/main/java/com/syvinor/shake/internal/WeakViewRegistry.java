/*
 * Keeps a list of views through weak references, so registering a view does not stop it from being
 * garbage-collected. addViews skips views already present, removeViews drops every entry for each
 * given view, and getViews returns the views still alive. Entries whose view was collected stay in
 * the list, and getViews skips them.
 */
package com.syvinor.shake.internal;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class WeakViewRegistry {

    private final ArrayList<WeakReference<View>>  viewRefs = new ArrayList<>();

    @NotNull
    public final List<View> getViews() {
        // A new list is built on each call, so changing the result does not change the registry.
        List<View> arrayList = new ArrayList<>();
        Iterator iterator = viewRefs.iterator();
        while (iterator.hasNext()) {
            WeakReference weakReference = (WeakReference) iterator.next();
            View view = (View) weakReference.get();
            if (view != null) {
                arrayList.add(view);
            }
        }

        return arrayList;
    }

    public final boolean containsView(@NotNull View view) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        Iterator iterator = viewRefs.iterator();
        WeakReference weakReference;
        do {
            if (!iterator.hasNext()) {
                return false;
            }
            weakReference = (WeakReference) iterator.next();
        } while (weakReference.get() != view);
        return true;
    }

    public final void addViews(View... views) {
        Intrinsics.checkParameterIsNotNull(views, "views");

        for (View view: views) {
            // Each view is checked against the list as it grows, so a view passed twice in one
            // call is added once.
            if (!containsView(view)) {
                viewRefs.add(new WeakReference<View>(view));
            }
        }
    }

    public final void removeViews(View... views) {
        Intrinsics.checkParameterIsNotNull(views, "views");

        for (View view : views) {
            ListIterator iterator = viewRefs.listIterator();
            Intrinsics.checkExpressionValueIsNotNull(iterator, "this.views.listIterator()");

            while (iterator.hasNext()) {
                if (((WeakReference) iterator.next()).get() == view) {
                    iterator.remove();
                }
            }
        }
    }

    public final void clearViews() {
        viewRefs.clear();
    }
}
