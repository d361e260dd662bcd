package com.syvinor.shake.internal

import android.view.View

/**
 * Starts hidden and without actions. type and tag are passed straight to ComponentItem.
 */
internal class ButtonConfig(
    var key: String = "",
    var iconRes: Int? = null,
    var hint: String? = null,
    var text: String = "",
    var enabled: Boolean = true,
    var minWidth: Int? = null,
    var maxWidth: Int? = null,
    var lines: Int = 1,
    var tint: Int? = 10000,
    var visible: Boolean = false,
    var onPrimaryAction: ((String) -> Unit)? = null,
    var onSecondaryAction: ((String) -> Boolean)? = null,
    var onDismiss: ((Boolean) -> Unit)? = null,
    type: Int = -1,
    tag: String = "",
) : ComponentItem(type, 1, tag)
