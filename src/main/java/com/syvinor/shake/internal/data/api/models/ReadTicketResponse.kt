/*
 * Answer to a read request; ticketId stays null when ticket_id is absent.
 */
package com.syvinor.shake.internal.data.api.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ReadTicketResponse(@Expose @SerializedName("ticket_id") val ticketId: String? = null)
