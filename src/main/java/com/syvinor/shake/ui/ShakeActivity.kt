package com.syvinor.shake.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import com.syvinor.shake.internal.ActivityHistoryFragment
import com.syvinor.shake.internal.ChatFragment
import com.syvinor.shake.internal.DetailRow
import com.syvinor.shake.internal.DetailsFragment
import com.syvinor.shake.internal.HomeFragment
import com.syvinor.shake.internal.InspectFragment
import com.syvinor.shake.internal.Navigator
import com.syvinor.shake.internal.NewTicketFragment
import com.syvinor.shake.internal.ShakeServices
import com.syvinor.shake.internal.TicketChatFragment
import com.syvinor.shake.internal.domain.models.Attachment
import com.syvinor.shake.internal.utils.FileProviderUtils
import java.io.File

/**
 * Hosts the SDK's screens. ShakeLauncher starts it with "shakeScreen" (0 home, 1 new ticket,
 * 3 ticket chat for "ticketId", 99 new chat). It is the Navigator of its fragments and holds the
 * ViewModelStore they share (the new-ticket form and the inspect screen read one view model).
 * Leaving to grab a screenshot or record keeps that store, so the next Shake comes back to the
 * same form and adds the new screenshot or recording to its attachments.
 */
class ShakeActivity : AppCompatActivity(), Navigator {

    private val sharedStore = keptStore?.also { keptStore = null } ?: ViewModelStore()
    private var keepStore = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ShakeServices.setNavigator(this)
        ShakeServices.setViewModelStore(sharedStore)
        if (savedInstanceState == null) {
            val first = when (intent.getIntExtra(EXTRA_SCREEN, SCREEN_HOME)) {
                SCREEN_NEW_TICKET -> NewTicketFragment()
                SCREEN_TICKET_CHAT -> TicketChatFragment.newInstance(intent.getStringExtra(EXTRA_TICKET_ID) ?: "")
                SCREEN_NEW_CHAT -> ChatFragment()
                else -> HomeFragment()
            }
            supportFragmentManager.beginTransaction().replace(android.R.id.content, first).commit()
        }
    }

    override fun onResume() {
        super.onResume()
        // Another ShakeActivity may have taken the slots meanwhile.
        ShakeServices.setNavigator(this)
        ShakeServices.setViewModelStore(sharedStore)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (ShakeServices.getNavigator() === this) {
            ShakeServices.setNavigator(null)
        }
        if (isFinishing && !keepStore) {
            sharedStore.clear()
        }
    }

    private fun open(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, fragment)
            .addToBackStack(null)
            .commit()
    }

    override fun openNewChat() = open(ChatFragment())

    override fun openNewTicket() = open(NewTicketFragment())

    override fun openTicketChat(ticketId: String) = open(TicketChatFragment.newInstance(ticketId))

    override fun openInspect() = open(InspectFragment())

    override fun openActivityHistory() = open(ActivityHistoryFragment())

    override fun openDetails(titleRes: Int, rows: ArrayList<DetailRow>) =
        open(DetailsFragment.newInstance(titleRes, rows))

    /** Leaves Shake so the user can go to the screen to capture, and shake again there. */
    override fun grabScreenshot() {
        keepStore = true
        keptStore = sharedStore
        finish()
    }

    override fun recordScreen() {
        ShakeServices.getRecordingSession()?.startRecording()
        grabScreenshot()
    }

    override fun showAttachment(attachment: Attachment) {
        val uri = FileProviderUtils.getUriForFile(this, File(attachment.editingFile))
        val view = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, attachment.mimeType)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (view.resolveActivity(packageManager) != null) {
            startActivity(view)
        }
    }

    override fun onSubmitted() = finish()

    companion object {
        const val EXTRA_SCREEN = "shakeScreen"
        const val EXTRA_TICKET_ID = "ticketId"
        const val SCREEN_HOME = 0
        const val SCREEN_NEW_TICKET = 1
        const val SCREEN_TICKET_CHAT = 3
        const val SCREEN_NEW_CHAT = 99

        /** The store of a form left to grab a screenshot or record, for the next ShakeActivity. */
        private var keptStore: ViewModelStore? = null
    }
}
