package net.garrimex.ui.adapter.wrapper;

import net.garrimex.data.model.rpa.msg.base.Message;

/**
 * Events of the message lists' rows, for the screen to override as it needs.
 */
public class OnAdapterEventWrapper {
    /** A link or picture of a message was tapped; isInvalid when it is no web address. */
    public void onUrlClicked(boolean isInvalid, String url) {
    }

    /** The user asked to send the failed message at position again. */
    public void onRetrySendingMessage(int position, Message message) {
    }
}
