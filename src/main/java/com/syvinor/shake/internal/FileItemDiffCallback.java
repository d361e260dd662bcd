/*
 * Tells DiffUtil how to compare file list items: identity comes from getId, and for image, video
 * and other-file items the attachment decides whether contents changed and is handed over as the
 * change payload.
 */
package com.syvinor.shake.internal;

import androidx.recyclerview.widget.DiffUtil;

import kotlin.jvm.internal.Intrinsics;

public final class FileItemDiffCallback extends DiffUtil.ItemCallback<ListItem> {
    @Override
    public boolean areItemsTheSame(ListItem oldItem, ListItem newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        // Intrinsics.areEqual is a null-safe equals, so two items whose ids are both null count as
        // the same item.
        return Intrinsics.areEqual(oldItem.getId(), newItem.getId());
    }

    @Override
    public boolean areContentsTheSame(ListItem oldItem, ListItem newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        if ((oldItem instanceof FilesImageItem) && (newItem instanceof FilesImageItem)) {
            return Intrinsics.areEqual(((FilesImageItem) oldItem).getAttachment(), ((FilesImageItem) newItem).getAttachment());
        }
        if ((oldItem instanceof FilesVideoItem) && (newItem instanceof FilesVideoItem)) {
            return Intrinsics.areEqual(((FilesVideoItem) oldItem).getAttachment(), ((FilesVideoItem) newItem).getAttachment());
        }
        if ((oldItem instanceof FilesOtherItem) && (newItem instanceof FilesOtherItem)) {
            return Intrinsics.areEqual(((FilesOtherItem) oldItem).getAttachment(), ((FilesOtherItem) newItem).getAttachment());
        }
        // Pairs of different subtypes, or of types not listed above, count as unchanged, so
        // DiffUtil issues no change update for them.
        return true;
    }

    @Override
    public Object getChangePayload(ListItem oldItem, ListItem newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        if ((oldItem instanceof FilesImageItem) && (newItem instanceof FilesImageItem)) {
            return ((FilesImageItem) newItem).getAttachment();
        }
        if ((oldItem instanceof FilesVideoItem) && (newItem instanceof FilesVideoItem)) {
            return ((FilesVideoItem) newItem).getAttachment();
        }
        if ((oldItem instanceof FilesOtherItem) && (newItem instanceof FilesOtherItem)) {
            return ((FilesOtherItem) newItem).getAttachment();
        }
        return super.getChangePayload(oldItem, newItem);
    }
}
