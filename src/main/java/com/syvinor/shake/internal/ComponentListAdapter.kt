/*
 * Maps three component view types to their RecyclerView holders: 1 is input, 5 is an input
 * validation error and 11 is a heading. onCreateViewHolder inflates the layout for the type, and
 * onBindViewHolder casts the item at that position to the matching model, gives it to the holder
 * and binds it.
 */
package com.syvinor.shake.internal

import android.view.LayoutInflater
import android.view.ViewGroup
import com.syvinor.shake.R

internal class ComponentListAdapter : BaseComponentAdapter() {

    /**
     * Any view type other than 1, 5 or 11 throws, so the list this adapter shows may hold only
     * items of those three types.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            1 -> InputViewHolder(
                inflater.inflate(
                    R.layout.shake_sdk_component_input,
                    parent,
                    false,
                )
            )

            5 -> InputErrorViewHolder(
                inflater.inflate(
                    R.layout.shake_sdk_component_input_validation,
                    parent,
                    false,
                )
            )

            11 -> HeadingViewHolder(
                inflater.inflate(
                    R.layout.shake_sdk_component_heading,
                    parent,
                    false,
                )
            )

            else -> throw RuntimeException("Component not found")
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Each cast relies on the item's model class matching its view type; an item whose type
        // does not match its class fails with ClassCastException here.
        when (holder.itemViewType) {
            1 -> {
                val component = getItem(position) as InputItem
                (holder as InputViewHolder).apply {
                    setComponent(component)
                    bind()
                }
            }

            5 -> {
                val component = getItem(position) as InputErrorItem
                (holder as InputErrorViewHolder).apply {
                    setComponent(component)
                    bind()
                }
            }

            11 -> {
                val component = getItem(position) as HeadingComponent
                (holder as HeadingViewHolder).apply {
                    setComponent(component)
                    bind()
                }
            }
        }
    }
}
