/*
 * Binds one Attachment to a preview image and a remove button. Both callbacks receive the holder's
 * adapter position rather than the attachment, so callers look the item up by that index.
 */
package com.syvinor.shake.internal

import android.content.res.ColorStateList
import android.graphics.BitmapFactory
import java.io.File
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.syvinor.shake.R
import com.syvinor.shake.internal.domain.models.Attachment

/** An attached image: its preview; a tap opens it, the cross removes it. */
internal class ImageViewHolder(
    itemView: View,
    private val onItemClick: ((Int) -> Unit)?,
    private val onRemoveClick: ((Int) -> Unit)?,
) : RecyclerView.ViewHolder(itemView) {

    private val preview: ImageView = itemView.findViewById(R.id.shake_sdk_image_preview)!!
    private val removeButton: View = itemView.findViewById(R.id.shake_sdk_remove_file)!!
    private val removeBackground: ImageView = itemView.findViewById(R.id.shake_sdk_remove_button_bg)!!

    fun bind(attachment: Attachment) {
        // A path that is not a regular file, or data BitmapFactory can't decode, gives null and so
        // clears any image left from an earlier bind.
        preview.setImageBitmap(File(attachment.editingFile).takeIf { it.isFile }?.inputStream()?.use { BitmapFactory.decodeStream(it) })
        // With no theme loader the tint is 0, which is fully transparent.
        removeBackground.imageTintList = ColorStateList.valueOf(ShakeServices.getThemeLoader()?.backgroundColor ?: 0)
        itemView.setOnClickListener { onItemClick?.invoke(adapterPosition) }
        removeButton.setOnClickListener { onRemoveClick?.invoke(adapterPosition) }
    }
}
