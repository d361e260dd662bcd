package com.syvinor.shake.internal

import android.view.View

/**
 * Starts not required and without actions. id and tag are passed straight to ComponentItem.
 */
internal class InputItem(
    var key: String = "",
    var titleRes: Int? = null,
    var title: String? = null,
    var text: String = "",
    var enabled: Boolean = true,
    var minLines: Int? = null,
    var maxLines: Int? = null,
    var inputType: Int = 1,
    var maxLength: Int? = 10000,
    var required: Boolean = false,
    var onTextEdited: ((String) -> Unit)? = null,
    var validator: ((String) -> Boolean)? = null,
    var onValidityChanged: ((Boolean) -> Unit)? = null,
    id: Int = -1,
    tag: String = "",
) : ComponentItem(id, 1, tag)
