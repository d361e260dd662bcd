package com.syvinor.shake.ui

import android.app.Activity
import android.os.Bundle
import com.syvinor.shake.internal.ShakeServices

/**
 * Target of a chat notification tap (extras "ticket_id", "user_id", "message", "ticket_title"):
 * opens that ticket's chat in Shake and closes itself.
 */
class ChatLauncherActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val ticketId = intent.getStringExtra("ticket_id")
        if (!ticketId.isNullOrEmpty()) {
            ShakeServices.getShakeLauncher()?.openTicket(ticketId)
        }
        finish()
    }
}
