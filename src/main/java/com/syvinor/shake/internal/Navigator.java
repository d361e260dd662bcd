package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.Attachment;

import java.util.ArrayList;

/**
 * Moves between the SDK's screens. ShakeActivity implements it and registers itself in
 * ShakeServices; fragments reach it through BaseFragment.getNavigator().
 */
public interface Navigator {

    /** Opens the new chat screen (home "start chat"). */
    void openNewChat();

    /** Opens the new-ticket screen (home "submit a ticket"). */
    void openNewTicket();

    /** Opens the chat of the ticket with this id. */
    void openTicketChat(String ticketId);

    void openInspect();

    void openActivityHistory();

    void openDetails(int titleRes, ArrayList<DetailRow> rows);

    void grabScreenshot();

    void recordScreen();

    void showAttachment(Attachment attachment);

    void onSubmitted();
}
