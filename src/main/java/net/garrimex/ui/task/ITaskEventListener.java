package net.garrimex.ui.task;

import net.garrimex.data.model.rpa.msg.base.Message;

/**
 * What the user does on a task's detail: rates the service, answers whether it was resolved, gives
 * feedback on the handling, replies.
 */
public interface ITaskEventListener {
    void onEvaluated(int score, String reason, String suggestion);

    void onResolutionSelected(boolean resolve);

    void onUrged(boolean goodService, int identity);

    void onUserReply(Message message);
}
