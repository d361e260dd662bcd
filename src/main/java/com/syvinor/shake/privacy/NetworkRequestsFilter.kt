package com.syvinor.shake.privacy

/** Returns the editor of the request to keep, or null to leave the request out of reports. */
fun interface NetworkRequestsFilter {
    fun filter(editor: NetworkRequestEditor): NetworkRequestEditor?
}
