package com.syvinor.shake.internal

import com.google.gson.GsonBuilder
import com.syvinor.shake.internal.domain.models.ActivityHistoryEvent
import java.io.File

/** Writes activity-history events to a .log file, one JSON object per event, oldest first. */
class ActivityHistoryExporter {

    class ExportRequest(val filePath: String, val events: List<ActivityHistoryEvent>)

    fun export(request: ExportRequest) {
        val gson = GsonBuilder().create()
        File(request.filePath).writeText(request.events.sorted().joinToString("\n") { gson.toJson(it) })
    }
}
