/*
 * Sets out the local storage contract for chat messages, participants, tickets, the user and
 * several recorded event types. Members fall into save, update, get, clear and observe groups.
 * Saves and updates write; get methods read a list or a single row once; Flow methods emit changes
 * to messages, participants, tickets or the user. clearAll and the narrower clear methods remove
 * data.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.data.db.models.DbChatMessage;
import com.syvinor.shake.internal.data.db.models.DbChatParticipant;
import com.syvinor.shake.internal.data.db.models.DbTicket;
import com.syvinor.shake.internal.data.db.models.DbUser;
import com.syvinor.shake.internal.domain.models.ActivityEvent;
import com.syvinor.shake.internal.domain.models.ConsoleLogEvent;
import com.syvinor.shake.internal.domain.models.LogEvent;
import com.syvinor.shake.internal.domain.models.NetworkRequest;
import com.syvinor.shake.internal.domain.models.NotificationEventResource;
import com.syvinor.shake.internal.domain.models.SystemEvent;
import com.syvinor.shake.internal.domain.models.TouchEvent;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

public interface LocalDataStore {

    /**
     * Methods returning Flow are the observe variants; the get methods return a single snapshot
     * instead.
     */
    Flow<List<DbChatMessage>> observeChatMessages();

    Flow<List<DbChatMessage>> observeChatMessagesById(String ticketId);

    void saveChatMessage(DbChatMessage chatMessage);

    void saveUser(DbUser userEntity);

    /**
     * Events are saved one at a time, and console logs as a batch. Each type is read back as a
     * whole list, and among the event types only console logs have their own clear method.
     */
    void saveActivityEvent(ActivityEvent activityEvent);

    void saveLogEvent(LogEvent logEvent);

    void saveNetworkRequest(NetworkRequest networkRequest);

    void saveNotificationEvent(NotificationEventResource notificationEvent);

    void saveSystemEvent(SystemEvent systemEvent);

    void saveTouchEvent(TouchEvent touchEvent);

    /**
     * Takes the id of the message to replace separately from the new message value.
     */
    void updateChatMessage(String existingMessageId, DbChatMessage newMessage);

    void updateTicketLastActivity(String ticketId, String lastActivity);

    void updateTicketSeen(String ticketId, boolean seen);

    /**
     * Batch counterpart of saveChatMessage.
     */
    void saveChatMessages(List<DbChatMessage> chatMessageEntities);

    Flow<List<DbChatMessage>> observeDraftMessages();

    Flow<List<DbChatParticipant>> observeChatParticipants();

    void saveChatParticipants(List<DbChatParticipant> chatParticipants);

    DbTicket getTicket(String ticketId);

    Flow<DbUser> observeUser();

    void saveConsoleLogEvents(List<ConsoleLogEvent> consoleLogEvents);

    DbChatMessage getChatMessage(String messageId);

    Flow<List<DbTicket>> observeTicketsToSend();

    void saveTickets(List<DbTicket> tickets);

    List<DbChatMessage> getChatMessages(String chatId);

    void clearChatMessages();

    List<ConsoleLogEvent> getConsoleLogEvents();

    void deleteChat(String ticketId);

    DbUser getUser();

    List<ActivityEvent> getActivityEvents();

    List<DbTicket> getTickets();

    List<DbChatParticipant> getChatParticipants();

    void clearTickets();

    List<SystemEvent> getSystemEvents();

    List<LogEvent> getLogEvents();

    List<TouchEvent> getTouchEvents();

    List<NetworkRequest> getNetworkRequests();

    void clearConsoleLogEvents();

    void clearUserData();

    List<DbTicket> getTicketsToSend();

    List<NotificationEventResource> getNotificationEvents();

    void clearAll();

    Flow<DbTicket> observeTicket(String ticketId);

    Flow<List<DbTicket>> observeTickets();

    void clearChatParticipants();
}
