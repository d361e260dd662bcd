package com.syvinor.shake.internal;

import androidx.recyclerview.widget.DiffUtil;

import kotlin.jvm.internal.Intrinsics;

/**
 * Two items are the same item when their ids match. Contents are compared only for image, video
 * and file items of the same kind.
 */
public final class ChatItemDiffCallback extends DiffUtil.ItemCallback<ChatItem> {
    @Override
    public boolean areItemsTheSame(ChatItem oldItem, ChatItem newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        return Intrinsics.areEqual(oldItem.getId(), newItem.getId());
    }

    @Override
    public boolean areContentsTheSame(ChatItem oldItem, ChatItem newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        if ((oldItem instanceof ImageChatItem) && (newItem instanceof ImageChatItem)) {
            return Intrinsics.areEqual(((ImageChatItem) oldItem).getContent(), ((ImageChatItem) newItem).getContent());
        }
        if ((oldItem instanceof VideoChatItem) && (newItem instanceof VideoChatItem)) {
            return Intrinsics.areEqual(((VideoChatItem) oldItem).getContent(), ((VideoChatItem) newItem).getContent());
        }
        if ((oldItem instanceof FileChatItem) && (newItem instanceof FileChatItem)) {
            return Intrinsics.areEqual(((FileChatItem) oldItem).getContent(), ((FileChatItem) newItem).getContent());
        }
        // Any other pair counts as unchanged, including two items of different kinds that share an
        // id.
        return true;
    }

    /**
     * DiffUtil asks for a payload only after areContentsTheSame returned false. Returning the new
     * content lets the adapter rebind just that content, while the default payload of null means a
     * full rebind.
     */
    @Override
    public Object getChangePayload(ChatItem oldItem, ChatItem newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        if ((oldItem instanceof ImageChatItem) && (newItem instanceof ImageChatItem)) {
            return ((ImageChatItem) newItem).getContent();
        }
        if ((oldItem instanceof VideoChatItem) && (newItem instanceof VideoChatItem)) {
            return ((VideoChatItem) newItem).getContent();
        }
        if ((oldItem instanceof FileChatItem) && (newItem instanceof FileChatItem)) {
            return ((FileChatItem) newItem).getContent();
        }
        return super.getChangePayload(oldItem, newItem);
    }
}
