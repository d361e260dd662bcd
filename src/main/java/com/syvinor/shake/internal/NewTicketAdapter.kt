/*
 * Maps the new-ticket form's component items to view holders. onCreateViewHolder inflates a layout
 * by view type, and onBindViewHolder gives each item to its holder by class and then binds it. The
 * holder casts hold only while each item's class matches the view type it reports.
 */
package com.syvinor.shake.internal

import android.view.LayoutInflater
import android.view.ViewGroup
import com.syvinor.shake.R

/**
 * The new-ticket form: 11 heading, 1 text input, 5 its validation, 2 picker, 6 inspect button,
 * 4 attachment strip, 3 logo.
 */
internal class NewTicketAdapter : BaseComponentAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Inflates without attaching to the parent, because RecyclerView adds the view itself and
        // a view that already has a parent can't be added again.
        fun inflate(layout: Int) = inflater.inflate(layout, parent, false)
        return when (viewType) {
            1 -> InputViewHolder(inflate(R.layout.shake_sdk_component_input))
            2 -> PickerViewHolder(inflate(R.layout.shake_sdk_component_picker))
            3 -> ShakeLogoViewHolder(inflate(R.layout.shake_sdk_component_logo))
            4 -> FilesViewHolder(inflate(R.layout.shake_sdk_component_files))
            5 -> InputErrorViewHolder(inflate(R.layout.shake_sdk_component_input_validation))
            6 -> InspectButtonViewHolder(inflate(R.layout.shake_sdk_component_inspect_button))
            11 -> HeadingViewHolder(inflate(R.layout.shake_sdk_component_heading))
            else -> throw RuntimeException("Component not found")
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // InputItem, InputErrorItem, FilesItem, HomeLogoItem and HeadingComponent pass view types
        // 1, 5, 4, 3 and 11 to ComponentItem, which match the branches above.
        when (val item = getItem(position)) {
            is InputItem -> (holder as InputViewHolder).setComponent(item)
            is OptionsItem -> (holder as PickerViewHolder).setComponent(item)
            is HomeLogoItem -> (holder as ShakeLogoViewHolder).setComponent(item)
            is FilesItem -> (holder as FilesViewHolder).setComponent(item)
            is InputErrorItem -> (holder as InputErrorViewHolder).setComponent(item)
            is InspectButtonItem -> (holder as InspectButtonViewHolder).setComponent(item)
            is HeadingComponent -> (holder as HeadingViewHolder).setComponent(item)
        }
        // bind runs for every position, even when no case above matched.
        holder.bind()
    }
}
