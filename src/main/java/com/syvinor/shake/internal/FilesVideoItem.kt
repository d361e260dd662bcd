package com.syvinor.shake.internal

import com.syvinor.shake.internal.domain.models.Attachment

internal class FilesVideoItem(
    id: String,
    val attachment: Attachment,
    viewType: Int = 2
) : ListItem(id, viewType) {

    /**
     * Equality and hash depend only on attachment, so id and viewType are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class match, so subclasses and null are never equal.
        if (other?.javaClass != FilesVideoItem::class.java) return false

        other as FilesVideoItem

        if (attachment != other.attachment) return false

        return true
    }

    override fun hashCode(): Int {
        return attachment.hashCode()
    }

}
