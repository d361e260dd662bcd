/*
 * Describes one HTTP exchange as a NETWORK_REQUEST activity history event: url, method, status,
 * request and response bodies and headers, and duration, with snake_case JSON keys set by
 * @SerializedName. Every field is a var with a default, so a request can be built empty and filled
 * in step by step.
 */
package com.syvinor.shake.internal.domain.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.syvinor.shake.internal.utils.DateUtils
import java.io.Serializable

data class NetworkRequest(
    @Expose var url: String? = null,
    @Expose var method: String? = null,
    @Expose @SerializedName("status_code") var statusCode: String = "",
    @Expose @SerializedName("request_body") var requestBody: String? = null,
    @Expose @SerializedName("request_headers") var requestHeaders: Map<String, String>? = null,
    @Expose @SerializedName("response_body") var responseBody: String? = null,
    @Expose @SerializedName("response_headers") var responseHeaders: Map<String, String>? = null,
    @Expose var duration: Long = 0,
    @Expose override var timestamp: String = DateUtils.now(),
) : ActivityHistoryEvent, Serializable {
    override val activityHistoryEventType get() = ActivityHistoryEvent.EventType.NETWORK_REQUEST
}
