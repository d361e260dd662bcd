/*
 * Adapts a list of ActionRow to RecyclerView rows; each row is inflated from the panel button
 * layout and bound by PanelButtonViewHolder.
 */
package com.syvinor.shake.internal

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.syvinor.shake.R

/** The rows of a panel, one per ActionRow. */
internal class PanelAdapter : RecyclerView.Adapter<PanelButtonViewHolder>() {

    private var items: List<ActionRow> = emptyList()

    fun setItems(items: List<ActionRow>) {
        this.items = items
        // Redraws every row, because the new list replaces the old one whole and is not diffed
        // against it.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = PanelButtonViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.shake_sdk_component_panel_button, parent, false)
    )

    override fun onBindViewHolder(holder: PanelButtonViewHolder, position: Int) = holder.bind(items[position])

    override fun getItemCount() = items.size
}
