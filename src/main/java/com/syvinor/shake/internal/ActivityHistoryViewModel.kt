/*
 * Builds the activity-history screen for a ShakeReport by merging its touch, network, system,
 * screen, notification, custom-log and console-log events into one list, filtered by seven toggles
 * and sorted newest first. Each event becomes a row item, and the rows are published together as a
 * ScreenState through items. Each row carries a click lambda that turns its event into label/value
 * DetailRows and posts them, paired with a title string id, to the detail value for that event
 * kind. setFilterEnabled flips a toggle and rebuilds the list; exportHistory writes the current
 * filtered events to a cache file. The unread-tickets flag is mirrored from an optional use case's
 * flow.
 */
package com.syvinor.shake.internal

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.GsonBuilder
import com.syvinor.shake.R
import com.syvinor.shake.internal.domain.models.ActivityEvent
import com.syvinor.shake.internal.domain.models.ActivityHistoryEvent
import com.syvinor.shake.internal.domain.models.ConsoleLogEvent
import com.syvinor.shake.internal.domain.models.LogEvent
import com.syvinor.shake.internal.domain.models.NetworkRequest
import com.syvinor.shake.internal.domain.models.NotificationEventResource
import com.syvinor.shake.internal.domain.models.ShakeReport
import com.syvinor.shake.internal.domain.models.SystemEvent
import com.syvinor.shake.internal.domain.models.TouchEvent
import com.syvinor.shake.internal.helpers.MutableLiveValue
import com.syvinor.shake.internal.utils.DateUtils
import com.syvinor.shake.internal.utils.ViewUtils
import kotlinx.coroutines.launch
import java.io.File
import java.util.Locale

/**
 * Both exporter and hasUnreadTicketsUseCase may be null: without an exporter, exportHistory writes
 * nothing, and without the use case, hasUnreadTickets stays unset.
 */
internal class ActivityHistoryViewModel(
    application: Application,
    private val shakeReport: ShakeReport,
    private val exporter: ActivityHistoryExporter?,
    private val hasUnreadTicketsUseCase: HasUnreadTicketsUseCase?,
) : AndroidViewModel(application) {

    /**
     * Holds the latest ScreenState, replaced as a whole on every rebuild rather than edited in
     * place.
     */
    val items = MutableLiveData<ScreenState>()
    /**
     * Each detail value pairs a title string resource with the rows to show, and is set only from
     * the click lambda of a row of the matching kind.
     */
    val systemDetail = MutableLiveValue<Pair<Int, ArrayList<DetailRow>>>()
    val screenDetail = MutableLiveValue<Pair<Int, ArrayList<DetailRow>>>()
    val userActionDetail = MutableLiveValue<Pair<Int, ArrayList<DetailRow>>>()
    val networkDetail = MutableLiveValue<Pair<Int, ArrayList<DetailRow>>>()
    val customLogDetail = MutableLiveValue<Pair<Int, ArrayList<DetailRow>>>()
    val notificationDetail = MutableLiveValue<Pair<Int, ArrayList<DetailRow>>>()
    val consoleLogDetail = MutableLiveValue<Pair<Int, ArrayList<DetailRow>>>()
    /**
     * Set only after an export call leaves a file at the expected path.
     */
    val exportedFile = MutableLiveValue<File>()
    val hasUnreadTickets = MutableLiveValue<Boolean>()

    /**
     * All seven flags start true, so the first build shows every kind; ids 1 to 7 in
     * createFilterItems and setFilterEnabled map to them.
     */
    private var userActionsEnabled : Boolean = true
    private var screenEventsEnabled : Boolean = true
    private var networkEnabled : Boolean = true
    private var systemEventsEnabled : Boolean = true
    private var notificationsEnabled : Boolean = true
    private var customLogsEnabled : Boolean = true
    private var consoleLogsEnabled : Boolean = true

    /**
     * Filtered, sorted events from the last rebuild; exportHistory exports this list, so the
     * export follows the active filters.
     */
    private val events = mutableListOf<ActivityHistoryEvent>()

    /**
     * Collecting the unread-tickets flag starts before the first build. Building in init means
     * items already holds a state before any observer attaches.
     */
    init {
        observeUnreadTickets()
        rebuildItems()
    }

    /**
     * Mirrors every value from the use case's flow into hasUnreadTickets until viewModelScope is
     * cancelled. With no use case, hasUnreadTickets is never set.
     */
    private fun observeUnreadTickets() {
        // viewModelScope runs on the main dispatcher, so writing hasUnreadTickets.value from
        // collect happens on the main thread.
        viewModelScope.launch {
            val flow = hasUnreadTicketsUseCase?.execute()
            flow?.collect { hasUnreadTickets.value = it }
        }
    }

    /**
     * The ids given here must match the branches in setFilterEnabled. Each item carries its flag's
     * current value, so the filter list reflects the state at the time of the call.
     */
    fun createFilterItems(): List<FilterItem> {
        val items = mutableListOf<FilterItem>()
        items.add(
            FilterItem(
                1,
                R.string.shake_sdk_activity_history_dialog_user_actions,
                userActionsEnabled
            )
        )
        items.add(
            FilterItem(
                2,
                R.string.shake_sdk_activity_history_dialog_screen_events,
                screenEventsEnabled
            )
        )
        items.add(
            FilterItem(
                3,
                R.string.shake_sdk_activity_history_dialog_network_traffic,
                networkEnabled
            )
        )
        items.add(
            FilterItem(
                4,
                R.string.shake_sdk_activity_history_dialog_system_events,
                systemEventsEnabled
            )
        )
        items.add(
            FilterItem(
                5,
                R.string.shake_sdk_activity_history_dialog_notifications,
                notificationsEnabled
            )
        )
        items.add(
            FilterItem(
                6,
                R.string.shake_sdk_activity_history_dialog_custom_logs,
                customLogsEnabled
            )
        )
        items.add(
            FilterItem(
                7,
                R.string.shake_sdk_activity_history_dialog_console_logs,
                consoleLogsEnabled
            )
        )
        return items
    }

    /**
     * Runs on the caller's thread and returns once export returns. With app name "Demo", the file
     * is cacheDir/Demo_activity_<timestamp>.log. If the exporter is null or writes nothing,
     * exportedFile is left unchanged.
     */
    fun exportHistory() {
        val application = getApplication<Application>()
        val fileName = "${ViewUtils.getAppName(application)}_activity_${DateUtils.fileTimestamp()}.log"
        val file = File(application.cacheDir, fileName)
        exporter?.export(ActivityHistoryExporter.ExportRequest(file.absolutePath, events))
        if (file.exists()) {
            exportedFile.value = file
        }
    }

    /**
     * Each post helper ignores a null event, which is what a failed cast in rebuildItems yields,
     * and otherwise replaces the previous detail value of its kind.
     */
    private fun postSystemDetail(event: SystemEvent?) {
        event?.let {
            val details = buildSystemDetails(it)
            systemDetail.value = Pair(R.string.shake_sdk_activity_history_detail_system_event, details)
        }
    }

    private fun postScreenDetail(event: ActivityEvent?) {
        event?.let {
            val details = buildActivityDetails(it)
            screenDetail.value = Pair(R.string.shake_sdk_activity_history_detail_screen_event, details)
        }
    }

    private fun postUserActionDetail(event: TouchEvent?) {
        event?.let {
            val details = buildTouchDetails(it)
            userActionDetail.value = Pair(R.string.shake_sdk_activity_history_detail_user_action, details)
        }
    }

    private fun postNetworkDetail(request: NetworkRequest?) {
        request?.let {
            val details = buildNetworkDetails(it)
            networkDetail.value = Pair(R.string.shake_sdk_activity_history_detail_network_request, details)
        }
    }

    private fun postLogDetail(event: LogEvent?) {
        event?.let {
            val details = buildLogDetails(it)
            customLogDetail.value = Pair(R.string.shake_sdk_activity_history_detail_custom_log, details)
        }
    }

    private fun postNotificationDetail(resource: NotificationEventResource?) {
        resource?.let {
            val details = buildNotificationDetails(it)
            notificationDetail.value = Pair(R.string.shake_sdk_activity_history_detail_notification_event, details)
        }
    }

    private fun postConsoleLogDetail(event: ConsoleLogEvent?) {
        event?.let {
            val details = buildConsoleLogDetails(it)
            consoleLogDetail.value = Pair(R.string.shake_sdk_activity_history_detail_console_log, details)
        }
    }

    /**
     * Must run on the main thread, because it assigns items.value directly; it is called from init
     * and from setFilterEnabled.
     */
    private fun rebuildItems() {
        val state = ScreenState()
        val items = state.items
        items.add(HeadingComponent(R.string.shake_sdk_activity_history_screen_title))
        val activityHistory = shakeReport.activityHistory

        // Touch events with an empty className are dropped before any filtering, so they never
        // show and are never exported.
        val touchEvents = activityHistory?.touchEvents
            ?.filter { it.className.isNotEmpty() }
            ?.toMutableList()
        // Touch events whose property is one of these four values are removed from both the screen
        // and the export.
        touchEvents?.removeAll {
            it.property == "FATAL" || it.property == "CRASH_SUBMITTED" || it.property == "DISMISSED" || it.property == "NON_FATAL"
        }
        // Clearing first keeps a toggle change from adding the same events twice.
        events.clear()
        if (userActionsEnabled) {
            // The !! assertions require activityHistory to be non-null whenever the matching
            // filter is on, since they throw otherwise.
            events.addAll(touchEvents!!)
        }
        if (networkEnabled) {
            events.addAll(activityHistory!!.networkRequests)
        }
        if (systemEventsEnabled) {
            events.addAll(activityHistory!!.systemEvents)
        }
        if (screenEventsEnabled) {
            events.addAll(activityHistory!!.activityEvents)
        }
        if (notificationsEnabled) {
            events.addAll(activityHistory!!.notificationEvents)
        }
        if (customLogsEnabled) {
            events.addAll(activityHistory!!.logEvents)
        }
        if (consoleLogsEnabled) {
            events.addAll(activityHistory!!.consoleLogEvents)
        }
        // Newest events first
        if (events.size > 1) {
            // sortWith is stable, so events with equal timestamps keep their add order: touch,
            // then network, system, screen, notification, custom log and console log.
            events.sortWith(TimestampComparator())
        }

        for (event in events) {
            when (event.activityHistoryEventType) {
                ActivityHistoryEvent.EventType.TOUCH -> {
                    val touchEvent = event as? TouchEvent
                    // The icon test uses contains, but the text test uses equality. For className
                    // "#SHAKE_INVOKED" with property "SENT", the row reads "Your ticket was sent"
                    // with the shake icon. A className that only contains the marker gets the
                    // shake icon but the generic "className property" text.
                    val resId = if (touchEvent?.className?.contains("#SHAKE_INVOKED") == true) {
                        R.drawable.shake_sdk_ic_shake
                    } else {
                        R.drawable.shake_sdk_ic_user_action
                    }
                    items.add(
                        UserActionItem(
                            if (touchEvent?.className == "#SHAKE_INVOKED") "Your ticket was ${touchEvent?.property?.lowercase(Locale.getDefault())}" else
                                "${touchEvent?.className} ${touchEvent?.property}",
                            resId,
                            {
                                postUserActionDetail(touchEvent)
                            }
                        ))
                }
                ActivityHistoryEvent.EventType.NETWORK_REQUEST -> {
                    val request = event as? NetworkRequest
                    // Only the first character of statusCode is checked: "404" and "503" take the
                    // error branch, and "200" or "302" take the success branch.
                    val isClientError = request?.statusCode?.startsWith("4") == true
                    val isServerError = request?.statusCode?.startsWith("5") == true
                    when {
                        (isClientError || isServerError) -> {
                            // request cannot be null here, because either flag being true required
                            // a non-null statusCode.
                            items.add(
                                NetworkRequestItem(
                                    request!!.url ?: "",
                                    request.statusCode,
                                    R.color.shake_sdk_network_request_error_color,
                                    15.5f,
                                    {
                                        postNetworkDetail(request)
                                    }
                                ))
                        }
                        // For the literal status "n/r", the row shows "ERROR" in the error color
                        // and passes 8.5f instead of 15.5f.
                        request?.statusCode == "n/r" -> {
                            items.add(
                                NetworkRequestItem(
                                    request.url ?: "",
                                    "ERROR",
                                    R.color.shake_sdk_network_request_error_color,
                                    8.5f,
                                    {
                                        postNetworkDetail(request)
                                    }
                                ))
                        }
                        // A failed cast gives a null request, which falls through every branch and
                        // adds no row.
                        request != null -> {
                            items.add(
                                NetworkRequestItem(
                                    request.url ?: "",
                                    request.statusCode,
                                    R.color.shake_sdk_network_request_success_color,
                                    15.5f,
                                    {
                                        postNetworkDetail(request)
                                    }
                                ))
                        }
                    }
                }
                ActivityHistoryEvent.EventType.NOTIFICATION -> {
                    val notificationEventResource = event as? NotificationEventResource
                    // A failed cast adds no row here, unlike the screen and system branches, which
                    // add a row whatever the cast gives.
                    notificationEventResource?.let {
                        items.add(NotificationEventItem(it.title, {
                            postNotificationDetail(notificationEventResource)
                        }))
                    }
                }
                ActivityHistoryEvent.EventType.VIEW_CONTROLLER_HISTORY -> {
                    val activityEvent = event as? ActivityEvent
                    items.add(
                        ScreenEventItem("${activityEvent?.activity} became a top view", {
                            postScreenDetail(activityEvent)
                        }))
                }
                ActivityHistoryEvent.EventType.SYSTEM -> {
                    val systemEvent = event as? SystemEvent
                    // A missing state shows as an empty label, and the click lambda then posts
                    // nothing because systemEvent is null.
                    items.add(
                        SystemEventItem(systemEvent?.state ?: "", {
                            postSystemDetail(systemEvent)
                        }))
                }
                ActivityHistoryEvent.EventType.LOG -> {
                    val logEvent = event as? LogEvent
                    logEvent?.let {
                        items.add(CustomLogItem(it.message, it.level, {
                            postLogDetail(logEvent)
                        }))
                    }
                }
                ActivityHistoryEvent.EventType.CONSOLE_LOG -> {
                    val consoleLogEvent = event as? ConsoleLogEvent
                    consoleLogEvent?.let {
                        // The first 11 characters of the message are dropped, so a 15-character
                        // message shows only its last 4. A message shorter than 11 characters
                        // makes substring throw.
                        items.add(ConsoleLogItem(it.message.substring(11), {
                            postConsoleLogDetail(consoleLogEvent)
                        }))
                    }
                }
                else -> {}
            }
        }
        // Publishing only after the whole list is built means observers never see a partial list.
        this.items.value = state
    }

    /**
     * An id outside 1 to 7 changes no flag but still triggers a full rebuild.
     */
    fun setFilterEnabled(id: Int, enabled: Boolean) {
        when (id) {
            1 -> userActionsEnabled = enabled
            2 -> screenEventsEnabled = enabled
            3 -> networkEnabled = enabled
            4 -> systemEventsEnabled = enabled
            5 -> notificationsEnabled = enabled
            6 -> customLogsEnabled = enabled
            7 -> consoleLogsEnabled = enabled
        }
        rebuildItems()
    }

    /**
     * Like the other build helpers, returns a value row followed by a formatted timestamp row.
     */
    private fun buildActivityDetails(event: ActivityEvent): ArrayList<DetailRow> {
        val timestamp = DateUtils.formatTimestamp(event.timestamp)
        val details = ArrayList<DetailRow>()
        details.add(DetailRow(R.string.shake_sdk_activity_history_screen_value, event.activity))
        details.add(DetailRow(R.string.shake_sdk_activity_history_screen_timestamp, timestamp))
        return details
    }

    private fun buildSystemDetails(event: SystemEvent): ArrayList<DetailRow> {
        val timestamp = DateUtils.formatTimestamp(event.timestamp)
        val details = ArrayList<DetailRow>()
        details.add(DetailRow(R.string.shake_sdk_activity_history_screen_value, event.state))
        details.add(DetailRow(R.string.shake_sdk_activity_history_screen_timestamp, timestamp))
        return details
    }

    private fun buildTouchDetails(event: TouchEvent): ArrayList<DetailRow> {
        val timestamp = DateUtils.formatTimestamp(event.timestamp)
        val details = ArrayList<DetailRow>()
        details.add(DetailRow(R.string.shake_sdk_activity_history_screen_value, event.property))
        details.add(DetailRow(R.string.shake_sdk_activity_history_screen_timestamp, timestamp))
        return details
    }

    /**
     * A new pretty-printing Gson is built on every call. Headers and bodies are shown as that
     * Gson's JSON output, so a String body appears as a quoted, escaped JSON string.
     */
    private fun buildNetworkDetails(request: NetworkRequest): ArrayList<DetailRow> {
        val gson = GsonBuilder().setPrettyPrinting().create()
        val jsonRequestHeaders = gson.toJson(request.requestHeaders)
        val jsonResponseHeaders = gson.toJson(request.responseHeaders)
        val jsonResponseBody = gson.toJson(request.responseBody)
        // A null or empty request body is shown as "/" rather than being serialized.
        val jsonRequestBody = if (request.requestBody.isNullOrEmpty()) {
            "/"
        } else {
            gson.toJson(request.requestBody)
        }
        // The duration is divided by 1000f, so 1500 becomes "1.5 s" in the row below.
        val duration: Float = request.duration / 1000f
        val timestamp = DateUtils.formatTimestamp(request.timestamp)

        val details = ArrayList<DetailRow>()
        // Rows appear in this order: url, method, status, duration, request body, request headers,
        // response body, response headers, then timestamp.
        details.add(DetailRow(R.string.shake_sdk_network_log_url_title, request.url))
        details.add(DetailRow(R.string.shake_sdk_network_log_method_title, request.method))
        details.add(DetailRow(R.string.shake_sdk_network_log_status_title, request.statusCode))
        details.add(DetailRow(R.string.shake_sdk_network_log_duration_title, "$duration s"))
        details.add(
            DetailRow(
                R.string.shake_sdk_network_log_request_body_title,
                jsonRequestBody
            )
        )
        details.add(
            DetailRow(
                R.string.shake_sdk_network_log_request_headers_title,
                jsonRequestHeaders
            )
        )
        details.add(
            DetailRow(
                R.string.shake_sdk_network_log_response_body_title,
                jsonResponseBody
            )
        )
        details.add(
            DetailRow(
                R.string.shake_sdk_network_log_response_headers_title,
                jsonResponseHeaders
            )
        )
        details.add(DetailRow(R.string.shake_sdk_activity_history_screen_timestamp, timestamp))
        return details
    }

    private fun buildLogDetails(event: LogEvent): ArrayList<DetailRow> {
        val details = ArrayList<DetailRow>()
        val timestamp = DateUtils.formatTimestamp(event.timestamp)
        details.add(DetailRow(R.string.shake_sdk_activity_history_screen_value, event.message))
        details.add(DetailRow(R.string.shake_sdk_activity_history_screen_timestamp, timestamp))
        return details
    }

    private fun buildNotificationDetails(event: NotificationEventResource): ArrayList<DetailRow> {
        val details = ArrayList<DetailRow>()
        val timestamp = DateUtils.formatTimestamp(event.timestamp)
        details.add(DetailRow(R.string.shake_sdk_activity_history_screen_value, event.title))
        details.add(DetailRow(R.string.shake_sdk_activity_history_screen_timestamp, timestamp))
        return details
    }

    private fun buildConsoleLogDetails(event: ConsoleLogEvent): ArrayList<DetailRow> {
        val details = ArrayList<DetailRow>()
        val timestamp = DateUtils.formatTimestamp(event.timestamp)
        // Drops the same 11 leading characters as the list row, so the detail value matches the
        // row text.
        val message = event.message.substring(11)
        details.add(DetailRow(R.string.shake_sdk_activity_history_screen_value, message))
        details.add(DetailRow(R.string.shake_sdk_activity_history_screen_timestamp, timestamp))
        return details
    }

    /**
     * Swapping the arguments to compareValues gives descending order: timestamps 5 and 9 sort as
     * 9, then 5.
     */
    private class TimestampComparator : Comparator<ActivityHistoryEvent> {

        override fun compare(a: ActivityHistoryEvent, b: ActivityHistoryEvent): Int {
            return compareValues(b.timestamp, a.timestamp)
        }
    }
}
