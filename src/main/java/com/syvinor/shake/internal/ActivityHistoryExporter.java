package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.ActivityHistoryEvent;
import com.syvinor.shake.internal.helpers.LogWriter;
import com.syvinor.shake.internal.utils.Logger2;

import java.io.File;
import java.util.List;

/**
 * Writes activity-history events as a .log file, one line each: time, kind, event. A failure is
 * logged and leaves no file.
 */
public class ActivityHistoryExporter {

    public static final class ExportRequest {
        private final String filePath;
        private final List<? extends ActivityHistoryEvent> events;

        public ExportRequest(String filePath, List<? extends ActivityHistoryEvent> events) {
            this.filePath = filePath;
            this.events = events;
        }

        public String getFilePath() {
            return filePath;
        }

        public List<? extends ActivityHistoryEvent> getEvents() {
            return events;
        }
    }

    private final LogWriter logWriter;

    public ActivityHistoryExporter(LogWriter logWriter) {
        this.logWriter = logWriter;
    }

    public void export(ExportRequest request) {
        StringBuilder text = new StringBuilder();
        for (ActivityHistoryEvent event : request.getEvents()) {
            text.append(event.getTimestamp()).append(' ')
                    .append(event.getActivityHistoryEventType()).append(' ')
                    .append(event).append('\n');
        }
        try {
            logWriter.write(text.toString(), new File(request.getFilePath()));
        } catch (Exception e) {
            Logger2.error("Failed to export the activity history.", e);
        }
    }
}
