/*
 * Turns history items into rows. onCreateViewHolder picks a layout and holder by numeric view
 * type, and onBindViewHolder picks the holder cast by the item's class, hands it the item and
 * binds it. Each item class's view type must be the number whose holder its branch casts to, or
 * the cast throws ClassCastException.
 */
package com.syvinor.shake.internal

import android.view.LayoutInflater
import android.view.ViewGroup
import com.syvinor.shake.R

/** Rows of the activity history, one kind of event per view type. */
internal class ActivityHistoryAdapter : BaseComponentAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because the RecyclerView attaches the row itself.
        fun inflate(layout: Int) = inflater.inflate(layout, parent, false)
        // Any view type not listed throws, so a new kind of item needs its number added here.
        return when (viewType) {
            7 -> UserActionViewHolder(inflate(R.layout.shake_sdk_component_user_action))
            11 -> HeadingViewHolder(inflate(R.layout.shake_sdk_component_heading))
            18 -> NetworkTrafficViewHolder(inflate(R.layout.shake_sdk_component_network_traffic), parent.context)
            19 -> SystemEventViewHolder(inflate(R.layout.shake_sdk_component_system_event))
            20 -> NotificationEventViewHolder(inflate(R.layout.shake_sdk_component_notification_event))
            21 -> CustomLogViewHolder(inflate(R.layout.shake_sdk_component_custom_log))
            22 -> ConsoleLogViewHolder(inflate(R.layout.shake_sdk_component_console_log))
            23 -> ScreenEventViewHolder(inflate(R.layout.shake_sdk_component_screen_event))
            else -> throw RuntimeException("Component not found")
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // An item of an unlisted class is never set on the holder, yet bind still runs.
        when (val item = getItem(position)) {
            is UserActionItem -> (holder as UserActionViewHolder).setComponent(item)
            is HeadingComponent -> (holder as HeadingViewHolder).setComponent(item)
            is NetworkRequestItem -> (holder as NetworkTrafficViewHolder).setComponent(item)
            is SystemEventItem -> (holder as SystemEventViewHolder).setComponent(item)
            is NotificationEventItem -> (holder as NotificationEventViewHolder).setComponent(item)
            is CustomLogItem -> (holder as CustomLogViewHolder).setComponent(item)
            is ConsoleLogItem -> (holder as ConsoleLogViewHolder).setComponent(item)
            is ScreenEventItem -> (holder as ScreenEventViewHolder).setComponent(item)
        }
        holder.bind()
    }
}
