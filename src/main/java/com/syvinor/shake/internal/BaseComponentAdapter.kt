package com.syvinor.shake.internal

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

/** Adapter of a screen list: each row's view type is its item's viewType. */
abstract class BaseComponentAdapter : ListAdapter<ComponentItem, BaseViewHolder>(DIFF) {

    override fun getItemViewType(position: Int): Int = getItem(position).viewType

    /**
     * Screens rebuild every row on each change (a keystroke in the form): rows are rebound in place,
     * not swapped for new holders by a change animation, so a field keeps its focus.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        (recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
    }

    private object DIFF : DiffUtil.ItemCallback<ComponentItem>() {
        override fun areItemsTheSame(oldItem: ComponentItem, newItem: ComponentItem) =
            oldItem.javaClass == newItem.javaClass && oldItem.id == newItem.id && oldItem.type == newItem.type

        override fun areContentsTheSame(oldItem: ComponentItem, newItem: ComponentItem) = oldItem === newItem
    }
}
