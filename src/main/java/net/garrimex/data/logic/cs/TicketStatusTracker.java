package net.garrimex.data.logic.cs;

/**
 * State of the user's current ticket: an unread reply, or a ticket still open.
 */
public class TicketStatusTracker {
    public static boolean hasUnreadMsg;
    public static boolean isTicketActive;

    public static void resetTicketStatusFlags() {
        hasUnreadMsg = false;
        isTicketActive = false;
    }
}
