package com.syvinor.shake.internal;

import android.os.Process;

import com.syvinor.shake.internal.domain.models.ConsoleLogEvent;
import com.syvinor.shake.internal.utils.DateUtils;
import com.syvinor.shake.internal.utils.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The app's console output for the activity history of a report: the last lines of this process's
 * logcat, each line as it is printed ("yyyy-MM-dd HH:mm:ss.SSS pid tid level tag: message").
 */
public class ConsoleLogsManager {

    private static final int MAX_LINES = 500;

    private final LocalDataStore localDataStore;

    public ConsoleLogsManager(LocalDataStore localDataStore) {
        this.localDataStore = localDataStore;
    }

    /** Replaces the kept console lines with the current end of the log; keeps them when it can't be read. */
    public void refreshConsoleLogs() {
        List<ConsoleLogEvent> events = new ArrayList<>();
        SimpleDateFormat lineTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        try {
            java.lang.Process logcat = new ProcessBuilder("logcat", "-d", "-v", "threadtime", "-v", "year",
                    "-t", String.valueOf(MAX_LINES), "--pid=" + Process.myPid()).redirectErrorStream(true).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(logcat.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.length() > 23) {
                        try {
                            long time = lineTime.parse(line.substring(0, 23)).getTime();
                            events.add(new ConsoleLogEvent(line, DateUtils.format(time)));
                        } catch (ParseException notALogLine) {
                            // a "--------- beginning of" separator
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.log("Failed to read console logs.", e);
            return;
        }
        localDataStore.clearConsoleLogEvents();
        localDataStore.saveConsoleLogEvents(events);
    }

    public List<ConsoleLogEvent> getConsoleLogs() {
        return localDataStore.getConsoleLogEvents();
    }
}
