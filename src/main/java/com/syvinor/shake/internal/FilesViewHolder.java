/*
 * Binds one row's attachment list. The constructor wires a horizontal layout manager and an
 * adapter to the row's RecyclerView. bind then copies the item's five click callbacks onto the
 * adapter before submitting its items. submitFiles also writes the list back into the component,
 * which keeps the item and the adapter in step.
 */
package com.syvinor.shake.internal;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syvinor.shake.R;
import com.syvinor.shake.internal.helpers.SpeedyLinearLayoutManager;

import java.util.List;

/**
 * Row holding a horizontal attachment list whose callbacks and items come from a
 * FilesItem.
 */
public final class FilesViewHolder extends BaseViewHolder {

    /**
     * Must be set before bind or submitFiles, which read it without a null check.
     */
    public FilesItem component;

    private final SpeedyLinearLayoutManager layoutManager;

    private final AttachmentAdapter adapter;

    private final RecyclerView recyclerView;

    public FilesViewHolder(View itemView) {
        super(itemView);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.shake_sdk_recycler_files);
        layoutManager = new SpeedyLinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false);
        adapter = new AttachmentAdapter();
        recyclerView.setLayoutManager(layoutManager);
        // Nested scrolling is off, so this inner horizontal list does not join the parent's nested
        // scroll handling.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
    }

    public final void setComponent(FilesItem component) {
        this.component = component;
    }

    public final FilesItem getComponent() {
        return component;
    }

    @Override
    public void bind() {
        adapter.setOnAddClick(getComponent().getOnAddClick());
        adapter.setOnRemoveClick(getComponent().getOnRemoveClick());
        adapter.setOnImageClick(getComponent().getOnImageClick());
        adapter.setOnVideoClick(getComponent().getOnVideoClick());
        adapter.setOnOtherClick(getComponent().getOnOtherClick());
        submitFiles(getComponent().getItems());
    }

    public final void submitFiles(List<? extends ListItem> fileItems) {
        getComponent().setItems(fileItems);

        // Measured before submitList, so it compares the old count with the new size. For example,
        // 3 shown and 4 submitted scrolls to index 3, while an equal or shorter list, including an
        // empty one, never scrolls.
        boolean scrollToEndNeeded = adapter.getItemCount() < fileItems.size();
        adapter.submitList((List) fileItems);

        if (scrollToEndNeeded) {
            recyclerView.smoothScrollToPosition(fileItems.size() - 1);
        }
    }
}
