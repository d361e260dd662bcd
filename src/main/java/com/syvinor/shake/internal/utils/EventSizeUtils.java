package com.syvinor.shake.internal.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.syvinor.shake.internal.domain.models.ActivityHistoryEvent;

import java.nio.charset.StandardCharsets;

/**
 * The size an activity-history event takes in a report: the bytes of its JSON.
 */
public final class EventSizeUtils {

    private static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    private EventSizeUtils() {
    }

    /** 0 for no event. */
    public static int getEventSize(ActivityHistoryEvent event) {
        if (event == null) {
            return 0;
        }
        return GSON.toJson(event).getBytes(StandardCharsets.UTF_8).length;
    }
}
