package com.syvinor.shake.internal

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.syvinor.shake.internal.shake.theme.ShakeThemeLoader

/** Holder of a screen-list row: bind() shows the component set on it. */
abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind()

    open fun afterBind() {}

    val themeLoader: ShakeThemeLoader?
        get() = ShakeServices.getThemeLoader()
}
