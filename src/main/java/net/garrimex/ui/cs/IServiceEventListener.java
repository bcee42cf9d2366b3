package net.garrimex.ui.cs;

import net.garrimex.data.model.rpa.msg.UserMessage;

/**
 * The conversation screen's side of its bottom panels.
 */
public interface IServiceEventListener {
    void scrollToBottom();

    void onUserAction(UserMessage msg);

    void onUserSkipEvaluation();
}
