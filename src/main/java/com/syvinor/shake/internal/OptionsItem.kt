/*
 * Picker row component with type id 2, holding its options, the chosen index and a callback.
 */
package com.syvinor.shake.internal

internal class OptionsItem(
    var title: String? = null,
    var key: String? = null,
    var titleResource: Int? = null,
    val options: List<PickerOptionItem>,
    var selectedIndex: Int,
    var onSelected: (() -> Unit)? = null,
    id: Int = -1,
    tag: String = "",
) : ComponentItem(id, 2, tag)
