/*
 * Builds the inspect screen once at creation and exposes the results as live values. Each row's
 * click pushes a value the screen observes: either an open flag or a freshly formatted list of
 * detail rows. The user and the unread flag load in coroutines on viewModelScope.
 */
package com.syvinor.shake.internal

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.syvinor.shake.R
import com.syvinor.shake.internal.domain.models.ShakeReport
import com.syvinor.shake.internal.domain.models.User
import com.syvinor.shake.internal.helpers.MutableLiveValue
import kotlinx.coroutines.launch

/** Inspect screen: links to the report's activity history, its metadata and, for a crash, the crash. */
internal class InspectTicketViewModel(
    application: Application,
    private val report: ShakeReport,
    private val getUser: GetUserUseCase?,
    private val formatter: ReportTextFormatter?,
    private val unreadTickets: HasUnreadTicketsUseCase?,
) : AndroidViewModel(application) {

    val detailState = MutableLiveData<ScreenState>()
    val activityHistoryOpened = MutableLiveValue<Boolean>()
    val metadataDetails = MutableLiveValue<ArrayList<DetailRow>>()
    val crashDetails = MutableLiveValue<ArrayList<DetailRow>>()
    val hasUnreadTickets = MutableLiveValue<Boolean>()

    private var user: User? = null

    init {
        buildState()
        // The user loads asynchronously, so a metadata tap before it arrives formats the report
        // with a null user.
        viewModelScope.launch { user = getUser?.execute() }
        // Collects until viewModelScope is cancelled on clear; with no use case, nothing is
        // collected.
        viewModelScope.launch { unreadTickets?.execute()?.collect { hasUnreadTickets.value = it } }
    }

    private fun buildState() {
        val rows = mutableListOf(
            ActionRow(null, R.drawable.shake_sdk_ic_user_action, null, R.string.shake_sdk_activity_history_screen_title, null, null) {
                activityHistoryOpened.value = true
            },
            ActionRow(null, R.drawable.shake_sdk_ic_invoke_report_icon, null, R.string.shake_sdk_inspect_ticket_metadata_button, null, null) {
                // Formatting runs on each tap, so a later tap sees the user once it has loaded;
                // with no formatter, an empty list is posted.
                metadataDetails.value = formatter?.formatMetadata(report, user) ?: arrayListOf()
            },
        )
        // The crash row is added only for crash reports, so other reports show two rows.
        if (report.isCrashReport) {
            rows.add(ActionRow(null, R.drawable.shake_sdk_ic_crash_detected, null, R.string.shake_sdk_activity_history_detail_crash, null, null) {
                crashDetails.value = formatter?.formatCrash(report) ?: arrayListOf()
            })
        }
        val state = ScreenState()
        state.items.add(HeadingComponent(R.string.shake_sdk_inspect_ticket_title))
        state.items.add(ItemGroup(rows))
        detailState.value = state
    }
}
