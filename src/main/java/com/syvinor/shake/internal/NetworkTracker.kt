package com.syvinor.shake.internal

import com.syvinor.shake.internal.domain.models.NetworkRequest

/** The app's network requests kept for the activity history. */
internal class NetworkTracker(private val localDataStore: LocalDataStore) {
    fun getNetworkRequests(): List<NetworkRequest> = localDataStore.networkRequests
}
