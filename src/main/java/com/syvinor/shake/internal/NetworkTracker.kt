package com.syvinor.shake.internal

import com.syvinor.shake.internal.domain.models.NetworkRequest

/** The app's network requests kept for the activity history, after the privacy filter. */
internal class NetworkTracker(private val localDataStore: LocalDataStore, private val privacyFilter: PrivacyFilter) {
    fun getNetworkRequests(): List<NetworkRequest> = localDataStore.networkRequests

    /** Keeps the request as the app's filter leaves it; a request the filter drops is not kept. */
    fun insertNetworkRequest(request: NetworkRequest) {
        privacyFilter.filterNetworkRequest(request)?.let { localDataStore.saveNetworkRequest(it) }
    }
}
