package com.syvinor.shake.internal;

import com.syvinor.shake.chat.ChatNotification;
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

/**
 * Ticket storage and remote calls. Methods taking a Continuation are suspend functions. Methods
 * returning Call give back a request that has not started, and the Flow methods return streams for
 * the caller to collect.
 */
public interface TicketRepository {

    /**
     * lastSync is a primitive long here, while ShakeApi.fetchTickets takes a nullable Long.
     */
    Object fetchNotifications(String userId, long lastSync, Continuation<? super List<ChatNotification>> continuation);

    Object replyToTicket(String userId, String ticketId, String message, Continuation<? super Unit> continuation);

    Object readTicket(String userId, String ticketId, Continuation<? super Unit> continuation);

    Object getTicket(String ticketId, Continuation<? super Ticket> continuation);

    Object getLastSyncTime(Continuation<? super Long> continuation);

    Flow observeTicket(String ticketId);

    Call<ResponseBody> sendReport(ShakeReport report);

    Call<RemoteUrl> uploadFile(File file);

    Object saveMessage(String ticketId, String text, Continuation<? super Unit> continuation);

    Object deleteTicket(String ticketId, Continuation<? super Unit> continuation);

    Object fetchTickets(Continuation<? super Unit> continuation);

    Flow observeTickets();

    Flow observeMessages(String ticketId);

    Call<ResponseBody> uploadCrashReport(File file);

    Object hasUnreadTickets(Continuation<? super Boolean> continuation);

    Flow observeUnreadTickets();

    Object clearTickets(Continuation<? super Unit> continuation);

    Flow observeTicketCount();

    Object markAllTicketsRead(Continuation<? super Unit> continuation);
}
