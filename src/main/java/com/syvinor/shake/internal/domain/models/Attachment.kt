package com.syvinor.shake.internal.domain.models

/** A file attached to a new report: originalFile as picked, editingFile the copy that is edited and sent. */
data class Attachment(
    val id: String = "",
    val originalFile: String = "",
    val editingFile: String = "",
    val fileName: String = "",
    val fileExt: String = "",
    val mimeType: String = "",
) {
    val isImage: Boolean get() = mimeType.startsWith("image/")
    val isVideo: Boolean get() = mimeType.startsWith("video/")
}
