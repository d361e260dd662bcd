package com.syvinor.shake.internal;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Holds a chat item list together with refresh, send, retry, click and long-click callbacks.
 */
public final class ChatItemsAdapterItem extends ComponentItem {
    private final Function1 onItemClick;
    private final Function1 onItemLongClick;
    private final Function1 onRetryClick;
    private final Function1 onSendClick;
    private List<? extends ListItem> items;
    private final Function0 onRefresh;

    public ChatItemsAdapterItem(List<? extends ListItem> list, Function0 onRefresh, Function1 onSendClick, Function1 onRetryClick, Function1 onItemClick, Function1 onItemLongClick, int i, String tag) {
        super(i, 4, tag);
        this.items = list;
        this.onRefresh = onRefresh;
        this.onSendClick = onSendClick;
        this.onRetryClick = onRetryClick;
        this.onItemClick = onItemClick;
        this.onItemLongClick = onItemLongClick;
    }

    /**
     * The list is stored as given, and getItems returns the same reference, so later changes to it
     * show here.
     */
    public final void setItems(List<? extends ListItem> items) {
        this.items = items;
    }

    public final List<ListItem> getItems() {
        // Unchecked cast. It only drops the wildcard and adds no runtime check.
        return (List<ListItem>) this.items;
    }

    public final Function0 getOnRefresh() {
        return this.onRefresh;
    }

    public final Function1 getOnItemClick() {
        return this.onItemClick;
    }

    public final Function1 getOnItemLongClick() {
        return this.onItemLongClick;
    }

    public final Function1 getOnSendClick() {
        return this.onSendClick;
    }

    public final Function1 getOnRetryClick() {
        return this.onRetryClick;
    }
}
