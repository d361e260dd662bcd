package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.ConsoleLogEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's console output for the activity history of a report. Reading the log is not done yet,
 * so the list stays empty.
 */
public class ConsoleLogsManager {

    public void refreshConsoleLogs() {
    }

    public List<ConsoleLogEvent> getConsoleLogs() {
        return new ArrayList<>();
    }
}
