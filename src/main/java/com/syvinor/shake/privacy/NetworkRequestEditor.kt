package com.syvinor.shake.privacy

import com.syvinor.shake.internal.domain.models.NetworkRequest

/** Hands a network request to a [NetworkRequestsFilter]; [build] gives the request to keep. */
class NetworkRequestEditor(private val networkRequest: NetworkRequest) {
    fun build(): NetworkRequest = networkRequest
}
