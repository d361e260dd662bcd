package com.syvinor.shake.internal

import com.syvinor.shake.internal.domain.models.Attachment

internal class FilesImageItem(
    id: String,
    val attachment: Attachment,
    viewType: Int = 1,
) : ListItem(id, viewType) {

    /**
     * Equality and hash depend only on the attachment. Two items with the same attachment compare
     * equal even if their id or viewType differ.
     */
    override fun equals(other: Any?): Boolean {

        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FilesImageItem

        if (attachment != other.attachment) return false

        return true
    }

    override fun hashCode(): Int {
        return attachment.hashCode()
    }
}
