/*
 * Contract for ticket, chat and report data. Suspend methods, seen here with a trailing
 * Continuation and an Object return, do the fetch, send, read-mark and clear work; Flow methods
 * expose stored tickets, messages and participants for observation; and the Call methods hand back
 * Retrofit requests that run only when the caller executes them.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.chat.ChatNotification;
import com.syvinor.shake.internal.domain.models.ChatMessage;
import com.syvinor.shake.internal.domain.models.ChatParticipant;
import com.syvinor.shake.internal.domain.models.RemoteUrl;
import com.syvinor.shake.internal.domain.models.ShakeReport;
import com.syvinor.shake.internal.domain.models.Ticket;

import java.io.File;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;
import okhttp3.ResponseBody;
import retrofit2.Call;

public interface TicketRepository {

    /**
     * lastSync is a primitive long here, unlike the nullable Long in the API query, so callers
     * must always supply a value.
     */
    Object fetchTickets(String userId, long lastSync, Continuation<? super List<ChatNotification>> continuation);

    Object sendTicketMessage(String userId, String ticketId, String message, Continuation<? super Unit> continuation);

    Object markTicketRead(String userId, String ticketId, Continuation<? super Unit> continuation);

    Object fetchTicket(String ticketId, Continuation<? super Ticket> continuation);

    Object getLastSyncTime(Continuation<? super Long> continuation);

    Flow<Ticket> observeTicket(String ticketId);

    /**
     * Unlike the suspend methods, these return a Call, so the caller chooses between a blocking
     * execute and a queued enqueue.
     */
    Call<ResponseBody> sendReport(ShakeReport report);

    Call<RemoteUrl> uploadFile(File file);

    Object clearChatMessages(Continuation<? super Unit> continuation);

    Object sendUnsentReads(String userId, Continuation<? super Unit> continuation);

    Object clearChatParticipants(Continuation<? super Unit> continuation);

    Flow<List<Ticket>> observeTickets();

    Flow<List<ChatMessage>> observeChatMessages(String ticketId);

    Call<ResponseBody> uploadCrashReport(File file);

    Object hasTickets(Continuation<? super Boolean> continuation);

    Flow<List<ChatMessage>> observeChatMessages();

    Object clearTickets(Continuation<? super Unit> continuation);

    Flow<List<ChatParticipant>> observeChatParticipants();

    Object markAllRead(Continuation<? super Unit> continuation);

    Object sendChatMessage(String userId, String messageId, Continuation<? super Unit> continuation);
}
