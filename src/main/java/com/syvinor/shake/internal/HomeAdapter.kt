/*
 * Turns the home list's component items into view holders. onCreateViewHolder picks a layout and
 * holder class by view type, and onBindViewHolder hands each item to its holder by the item's
 * class before calling bind.
 */
package com.syvinor.shake.internal

import android.view.LayoutInflater
import android.view.ViewGroup
import com.syvinor.shake.R

/**
 * Home list: 11 heading, 0 subtitle, 9 panel of actions, 10 unsent report, 8 ticket, 3 logo.
 */
internal class HomeAdapter : BaseComponentAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // A view type with no branch here throws at creation, so a new home component needs a case
        // here and one in onBindViewHolder.
        return when (viewType) {
            0 -> TextViewHolder(inflater.inflate(R.layout.shake_sdk_component_text, parent, false))
            3 -> ShakeLogoViewHolder(inflater.inflate(R.layout.shake_sdk_component_logo, parent, false))
            8 -> TicketViewHolder(inflater.inflate(R.layout.shake_sdk_component_ticket, parent, false))
            9 -> PanelViewHolder(inflater.inflate(R.layout.shake_sdk_component_panel, parent, false))
            10 -> PendingTicketViewHolder(inflater.inflate(R.layout.shake_sdk_component_pending_ticket, parent, false))
            11 -> HeadingViewHolder(inflater.inflate(R.layout.shake_sdk_component_heading, parent, false))
            else -> throw RuntimeException("Component not found")
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Each cast assumes the item's class matches the view type that created the holder, or it
        // throws ClassCastException; an item of an unlisted class gets no setComponent call, so
        // bind sees the holder's earlier component or none.
        when (val item = getItem(position)) {
            is TextItem -> (holder as TextViewHolder).setComponent(item)
            is HomeLogoItem -> (holder as ShakeLogoViewHolder).setComponent(item)
            is TicketListItem -> (holder as TicketViewHolder).setComponent(item)
            is ItemGroup -> (holder as PanelViewHolder).setComponent(item)
            is PendingTicketItem -> (holder as PendingTicketViewHolder).setComponent(item)
            is HeadingComponent -> (holder as HeadingViewHolder).setComponent(item)
        }
        // bind runs for every position, whether or not a case above matched.
        holder.bind()
    }
}
