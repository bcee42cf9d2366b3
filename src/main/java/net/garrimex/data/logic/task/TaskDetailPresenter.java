/*
 * Sends the task-detail page's requests, each a JSON POST built on body(). requestTaskContent
 * loads the detail, hands its rating settings to TaskEvaluateHelper, and gives the task and its
 * replies to the page. A reply reports delivery back to the page by the message's timestamp.
 * Rating, resolution and feedback go through send; only feedback passes a follow-up, which reloads
 * the detail. Page callbacks run only while the fragment is added.
 */
package net.garrimex.data.logic.task;

import android.text.TextUtils;

import net.garrimex.common.ApiEndpoints;
import net.garrimex.common.UserProfile;
import net.garrimex.core.net.http.GarriMexRequest;
import net.garrimex.core.net.json.JsonHelper;
import net.garrimex.data.logic.common.MainThreadAnswer;
import net.garrimex.data.model.rpa.msg.UserMessage;
import net.garrimex.data.model.rpa.msg.base.FileMessage;
import net.garrimex.data.model.rpa.msg.base.Message;
import net.garrimex.data.model.task.TaskDetailEntity;
import net.garrimex.ui.task.detail.TaskDetailFragment;
import net.garrimex.ui.task.helper.TaskEvaluateHelper;

import org.json.JSONObject;

/**
 * A task's detail from the backend, and what the user does on it: replies, feedback on the
 * handling (after which the detail is loaded again), the resolution answer and the rating.
 */
public class TaskDetailPresenter {
    private final TaskDetailFragment view;

    public TaskDetailPresenter(TaskDetailFragment view) {
        this.view = view;
    }

    /**
     * A fresh object on each call, holding the user id and task code. Callers add their own fields
     * to the returned body.
     */
    private static JSONObject body(String taskCode) {
        JSONObject body = JsonHelper.getJsonObject();
        JsonHelper.put(body, "userId", UserProfile.userId);
        JsonHelper.put(body, "taskCode", taskCode);
        return body;
    }

    /** The detail and its replies (oldest first) go to refreshTaskContent; the rating's settings to TaskEvaluateHelper. */
    public void requestTaskContent(String taskCode) {
        GarriMexRequest.getInstance().requestPostByJson(ApiEndpoints.TASK_DETAIL_URL, body(taskCode), new MainThreadAnswer() {
            @Override
            protected void onData(JSONObject data) {
                // Updated before the isAdded check, so the rating settings change even when the
                // page has already gone.
                TaskEvaluateHelper.INSTANCE.update(data.optJSONObject("evaluation"));
                if (view.isAdded()) {
                    view.refreshTaskContent(new TaskDetailEntity(data.optJSONObject("task")),
                            Message.fromJson(data.optJSONArray("replies")));
                }
            }

            // A failed load leaves the page showing what it had.
            @Override
            protected void onFailed() {
            }
        });
    }

    /** The rating as the thread shows it: the stars lit, then the suggestion. */
    public UserMessage buildEvaluationMessage(int score, String suggestion, long timestamp) {
        UserMessage message = new UserMessage();
        StringBuilder stars = new StringBuilder();
        // One character per position from 1 to 5. A score of 3 gives ★★★☆☆; 0 or less gives five
        // empty stars, and 5 or more gives five lit ones.
        for (int i = 1; i <= 5; i++) {
            stars.append(i <= score ? '\u2605' : '\u2606');
        }
        // The suggestion is HTML-escaped because the content is shown as HTML, so "a<b" becomes
        // "a&lt;b". An empty or null suggestion adds no line break.
        message.setContent(stars + (TextUtils.isEmpty(suggestion) ? "" : "<br>" + TextUtils.htmlEncode(suggestion)));
        message.setEvaluateGrade(score);
        message.setTimestamp(timestamp);
        return message;
    }

    public void onUserEvaluate(String taskCode, int score, String reasonIds, String suggestion) {
        JSONObject body = body(taskCode);
        JsonHelper.put(body, "score", score);
        JsonHelper.put(body, "reasons", reasonIds);
        JsonHelper.put(body, "suggestion", suggestion);
        // No follow-up, so the result of the rating is not acted on.
        send(ApiEndpoints.TASK_EVALUATE_URL, body, null);
    }

    public void onUserResolve(String taskCode, boolean resolved) {
        JSONObject body = body(taskCode);
        JsonHelper.put(body, "resolved", resolved);
        send(ApiEndpoints.TASK_RESOLVE_URL, body, null);
    }

    public void onUserFeedback(final String taskCode, boolean goodService, int identity) {
        JSONObject body = body(taskCode);
        JsonHelper.put(body, "good", goodService);
        JsonHelper.put(body, "identity", identity);
        // Only a successful feedback reloads the detail, so the page shows the feedback state as
        // the backend now holds it.
        send(ApiEndpoints.TASK_FEEDBACK_URL, body, new Runnable() {
            @Override
            public void run() {
                requestTaskContent(taskCode);
            }
        });
    }

    /** Sends the reply; refreshMessageStatus tells the thread whether it arrived. */
    public void onUserReply(String taskCode, final Message msg) {
        JSONObject body = body(taskCode);
        JsonHelper.put(body, "content", msg.getContent());
        JsonHelper.put(body, "timestamp", msg.getTimestamp());
        // A file message also sends its backend URL; its content holds the image tag built from
        // that URL.
        if (msg instanceof FileMessage) {
            JsonHelper.put(body, "file", ((FileMessage) msg).getUrl());
        }
        GarriMexRequest.getInstance().requestPostByJson(ApiEndpoints.TASK_REPLY_URL, body, new MainThreadAnswer() {
            @Override
            protected void onData(JSONObject data) {
                status(true);
            }

            @Override
            protected void onFailed() {
                status(false);
            }

            private void status(boolean sent) {
                if (view.isAdded()) {
                    // The page is told which message this is by its timestamp alone.
                    view.refreshMessageStatus(msg.getTimestamp(), sent);
                }
            }
        });
    }

    private void send(String url, JSONObject body, final Runnable then) {
        GarriMexRequest.getInstance().requestPostByJson(url, body, new MainThreadAnswer() {
            @Override
            protected void onData(JSONObject data) {
                // The follow-up runs only on success and only while the page is still added.
                if (then != null && view.isAdded()) {
                    then.run();
                }
            }

            @Override
            protected void onFailed() {
            }
        });
    }
}
