package com.syvinor.shake.internal

import com.syvinor.shake.internal.domain.models.Attachment

/** An attached file that is neither an image nor a video. */
internal class FilesOtherItem(
    id: String,
    val attachment: Attachment,
    viewType: Int = 3,
) : ListItem(id, viewType) {
    override fun equals(other: Any?): Boolean = other is FilesOtherItem && attachment == other.attachment

    override fun hashCode(): Int = attachment.hashCode()
}
