package com.syvinor.shake.internal

/** A home row of a report still waiting to be sent: its title, time and screenshot path. */
internal class PendingTicketItem @JvmOverloads constructor(
    var title: String,
    var time: String,
    var screenshot: String?,
    id: Int = (title+time).hashCode()+1,
    tag: String = "",
) : ComponentItem(id, 10, tag)
