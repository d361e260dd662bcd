package com.syvinor.shake.privacy

import com.syvinor.shake.internal.domain.models.NetworkRequest

/**
 * Hands a network request to a [NetworkRequestsFilter], which may change its parts (e.g. hide a
 * token in a header); [build] gives the request to keep.
 */
class NetworkRequestEditor(private val networkRequest: NetworkRequest) {
    var url by networkRequest::url
    var method by networkRequest::method
    var statusCode by networkRequest::statusCode
    var requestBody by networkRequest::requestBody
    var requestHeaders by networkRequest::requestHeaders
    var responseBody by networkRequest::responseBody
    var responseHeaders by networkRequest::responseHeaders

    fun build(): NetworkRequest = networkRequest
}
