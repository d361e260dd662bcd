/*
 * A list row of view type 4 that bundles the attachment strip's items with five click callbacks,
 * all passed in once through the constructor. Only the item list can be replaced afterwards, so a
 * refreshed strip swaps in a whole new list while the callbacks stay the same.
 */
package com.syvinor.shake.internal;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Holds the attachment strip's items together with its add, image, other file, remove and video
 * click callbacks.
 */
public final class FilesItem extends ComponentItem {
    private final Function1 onRemoveClick;
    private final Function1 onVideoClick;
    private final Function1 onOtherClick;
    private final Function1 onImageClick;
    /**
     * The only mutable field; setItems replaces the whole list reference.
     */
    private List<? extends ListItem> items;
    private final Function0 onAddClick;

    public FilesItem(List<? extends ListItem> list, Function0 onAddClick, Function1 onImageClick, Function1 onOtherClick, Function1 onRemoveClick, Function1 onVideoClick, int id, String tag) {
        super(id, 4, tag);
        this.items = list;
        this.onAddClick = onAddClick;
        this.onImageClick = onImageClick;
        this.onOtherClick = onOtherClick;
        this.onRemoveClick = onRemoveClick;
        this.onVideoClick = onVideoClick;
    }

    public final void setItems(List<? extends ListItem> items) {
        this.items = items;
    }

    /**
     * Returns the stored list itself, cast unchecked from the wildcard type, so it is the same
     * object that was passed in.
     */
    public final List<ListItem> getItems() {
        return (List<ListItem>) this.items;
    }

    public final Function0 getOnAddClick() {
        return this.onAddClick;
    }

    public final Function1 getOnRemoveClick() {
        return this.onRemoveClick;
    }

    public final Function1 getOnVideoClick() {
        return this.onVideoClick;
    }

    public final Function1 getOnImageClick() {
        return this.onImageClick;
    }

    public final Function1 getOnOtherClick() {
        return this.onOtherClick;
    }
}
