/*
 * Shows attachments and an add button in a RecyclerView, using FileItemDiffCallback to diff list
 * updates. The setters store click callbacks. onCreateViewHolder hands the image, video, other and
 * remove callbacks to each holder as it builds it, so a holder keeps whatever value was set at
 * that moment. The add callback is different: it is passed again on every full bind. A bind with a
 * non-empty payload skips the full bind and rebinds only the Attachment found at payloads[0].
 */
package com.syvinor.shake.internal

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.syvinor.shake.R
import com.syvinor.shake.internal.domain.models.Attachment

/**
 * Each item's own viewType field selects its view type and must be 0 to 3, matching the holder
 * created for it.
 */
class AttachmentAdapter : ListAdapter<ListItem, RecyclerView.ViewHolder>(FileItemDiffCallback()) {

    /**
     * Read on each full bind of the add button, so changing it reaches add-button holders that
     * already exist.
     */
    private var onAddClick: (() -> Unit)? = null
    /**
     * Shared by the image, video and other holders, and captured when each holder is created.
     */
    private var onRemoveClick: ((Int) -> Unit)? = null
    private var onImageClick: ((Int) -> Unit)? = null
    private var onVideoClick: ((Int) -> Unit)? = null
    private var onOtherClick: ((Int) -> Unit)? = null

    fun setOnAddClick(onAddClick: (() -> Unit)?) {
        this.onAddClick = onAddClick
    }

    fun setOnOtherClick(onOtherClick: ((Int) -> Unit)?) {
        this.onOtherClick = onOtherClick
    }

    fun setOnRemoveClick(onRemoveClick: ((Int) -> Unit)?) {
        this.onRemoveClick = onRemoveClick
    }

    fun setOnVideoClick(onVideoClick: ((Int) -> Unit)?) {
        this.onVideoClick = onVideoClick
    }

    fun setOnImageClick(onImageClick: ((Int) -> Unit)?) {
        this.onImageClick = onImageClick
    }

    override fun getItemViewType(position: Int): Int {
        // Any value other than 0 to 3 makes onCreateViewHolder throw.
        return getItem(position).viewType
    }

    // View types: 0 add button, 1 image, 2 video, 3 other file
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Switches on the holder's type, not the item's class, so the casts need each item's
        // viewType to match its class. For example, viewType 2 on a FilesImageItem would throw
        // ClassCastException.
        when (holder.itemViewType) {
            0 -> (holder as AttachmentButtonViewHolder).setOnAttachmentClick(onAddClick)
            1 -> (holder as ImageViewHolder).bind((getItem(position) as FilesImageItem).attachment)
            2 -> (holder as VideoAttachmentViewHolder).bindAttachment((getItem(position) as FilesVideoItem).attachment)
            3 -> (holder as AttachmentViewHolder).bind((getItem(position) as FilesOtherItem).attachment)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.shake_sdk_item_file_button, parent, false)
                AttachmentButtonViewHolder(view)
            }
            // The current values of onImageClick and onRemoveClick go into the holder; a later
            // setter call does not reach it.
            1 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.shake_sdk_item_file_image, parent, false)
                ImageViewHolder(view, onImageClick, onRemoveClick)
            }
            2 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.shake_sdk_item_file_video, parent, false)
                VideoAttachmentViewHolder(view, onVideoClick, onRemoveClick)
            }
            3 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.shake_sdk_item_file_other, parent, false)
                AttachmentViewHolder(view, onOtherClick, onRemoveClick)
            }
            else -> throw RuntimeException("Cannot recognize item type.")
        }
    }

    /**
     * RecyclerView calls this overload. With an empty payload list, super leads to the
     * two-argument onBindViewHolder above for a full bind.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Only payloads[0] is read. If it is not an Attachment, the holder keeps its old
            // content. Type 0 has no partial path, so a payload for the add button changes
            // nothing.
            if (holder.itemViewType == 1) {
                val item = payloads[0] as? Attachment
                if (item != null) {
                    (holder as ImageViewHolder).bind(item)
                }
            }

            if (holder.itemViewType == 2) {
                val item = payloads[0] as? Attachment
                if (item != null) {
                    (holder as VideoAttachmentViewHolder).bindAttachment(item)
                }
            }

            if (holder.itemViewType == 3) {
                val item = payloads[0] as? Attachment
                if (item != null) {
                    (holder as AttachmentViewHolder).bind(item)
                }
            }
        }
    }
}
