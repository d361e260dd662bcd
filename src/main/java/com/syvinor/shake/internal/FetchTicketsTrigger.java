/*
 * Socket event listener that asks the ticket syncer to fetch after each event except the first one
 * since construction or the last reset.
 */
package com.syvinor.shake.internal;

import io.socket.emitter.Emitter;
import kotlin.jvm.internal.Intrinsics;

public final class FetchTicketsTrigger implements Emitter.Listener {

    private final ChatNotificationSyncer fetchTicketsUseCase;
    private int callCount;

    public FetchTicketsTrigger(ChatNotificationSyncer fetchTicketsUseCase) {
        Intrinsics.checkNotNullParameter(fetchTicketsUseCase, "fetchTicketsUseCase");
        this.fetchTicketsUseCase = fetchTicketsUseCase;
    }

    /**
     * After reset the count starts over, so the next event is ignored again and the one after it
     * fetches.
     */
    public final void reset() {
        callCount = 0;
    }

    @Override
    public void call(Object... args) {
        Intrinsics.checkNotNullParameter(args, "args");
        callCount++;
        // the first call is skipped, every later one triggers a fetch
        if (callCount > 1) {
            UseCase.execute$default(fetchTicketsUseCase, null, 1, null);
        }
    }
}
