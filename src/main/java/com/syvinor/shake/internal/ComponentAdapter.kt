/*
 * Builds and binds list rows for three kinds of component, chosen by an integer view type.
 * onCreateViewHolder inflates the matching layout without attaching it to the parent and wraps it
 * in its holder. onBindViewHolder casts both the holder and the item at the position to the pair
 * for that type, passes the item to the holder, then calls bind. The item at each position must be
 * of the class that goes with its view type, or the casts throw.
 */
package com.syvinor.shake.internal

import android.view.LayoutInflater
import android.view.ViewGroup
import com.syvinor.shake.R

internal class ComponentAdapter() : BaseComponentAdapter() {

    // View types: 0 = text, 9 = panel, 11 = heading
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): BaseViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // Any view type other than 0, 9 or 11 ends in a RuntimeException, so every item must map
        // to one of these three.
        return when (viewType) {
            0 -> {
                TextViewHolder(
                    layoutInflater.inflate(
                        R.layout.shake_sdk_component_text,
                        parent,
                        false
                    )
                )
            }
            11 -> {
                HeadingViewHolder(
                    layoutInflater.inflate(
                        R.layout.shake_sdk_component_heading,
                        parent,
                        false
                    )
                )
            }
            9 -> {
                PanelViewHolder(
                    layoutInflater.inflate(
                        R.layout.shake_sdk_component_panel,
                        parent,
                        false
                    )
                )
            }
            else -> throw RuntimeException("Component not found")
        }
    }

    override fun onBindViewHolder(
        holder: BaseViewHolder,
        position: Int,
    ) {
        // setComponent must come before bind, because bind is what shows the component on the row.
        // A view type outside the three does nothing here.
        when (holder.itemViewType) {
            0 -> {
                val textHolder = holder as TextViewHolder
                val textComp = getItem(position) as TextItem
                textHolder.setComponent(textComp)
                holder.bind()
            }
            11 -> {
                val headingHolder = holder as HeadingViewHolder
                val headingComp = getItem(position) as HeadingComponent
                headingHolder.setComponent(headingComp)
                holder.bind()
            }
            9 -> {
                val panelHolder = holder as PanelViewHolder
                val panelComp = getItem(position) as ItemGroup
                panelHolder.setComponent(panelComp)
                holder.bind()
            }
        }
    }

}
