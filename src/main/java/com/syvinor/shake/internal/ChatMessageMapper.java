/*
 * Maps a domain ChatMessage to a TimedTextItem. A null body or timestamp becomes an empty string,
 * and the fifth argument is the body's hashCode, or 0 when the body is null.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.ChatMessage;

import org.jetbrains.annotations.NotNull;

public final class ChatMessageMapper {

    public TimedTextItem toUiModel(@NotNull final ChatMessage message) {
        // The third, fourth and sixth arguments are their defaults
        return new TimedTextItem(message.getBody() != null ? message.getBody() : "",
            message.getTimestamp() != null ? message.getTimestamp() : "",
            false,
            false,
            message.getBody() != null ? message.getBody()
                                              .hashCode() : 0,
            "");
    }
}
