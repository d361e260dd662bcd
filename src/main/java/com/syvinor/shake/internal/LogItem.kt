package com.syvinor.shake.internal

internal class LogItem @JvmOverloads constructor(
    var title: String,
    var time: String,
    var message: String?,
    id: Int = (title+time).hashCode()+1,
    tag: String = "",
) : ComponentItem(id, 10, tag)
