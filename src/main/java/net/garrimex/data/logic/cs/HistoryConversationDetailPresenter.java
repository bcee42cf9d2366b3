/*
 * Loads one page of a past ticket's messages for the history detail page. fetchHistoryDetail posts
 * the user id, ticket id, start time and page size to the ticket-history endpoint.
 * Message.fromJson turns the answer's "messages" array into messages for the page, and a failure
 * is reported instead. isLoadMore goes unchanged to either callback, so the page can tell a first
 * load from a later page.
 */
package net.garrimex.data.logic.cs;

import net.garrimex.common.ApiEndpoints;
import net.garrimex.common.UserProfile;
import net.garrimex.core.net.http.GarriMexRequest;
import net.garrimex.core.net.json.JsonHelper;
import net.garrimex.data.logic.common.MainThreadAnswer;
import net.garrimex.data.model.rpa.msg.base.Message;
import net.garrimex.ui.cs.HistoryConversationDetailFragment;

import org.json.JSONObject;

/**
 * The messages of a past ticket, a page at a time going back from a time (0: the newest).
 */
public class HistoryConversationDetailPresenter {
    private final HistoryConversationDetailFragment view;

    public HistoryConversationDetailPresenter(HistoryConversationDetailFragment view) {
        this.view = view;
    }

    public void fetchHistoryDetail(String ticketId, long beforeTime, int pageSize, final boolean isLoadMore) {
        JSONObject body = JsonHelper.getJsonObject();
        JsonHelper.put(body, "userId", UserProfile.userId);
        JsonHelper.put(body, "ticketId", ticketId);
        JsonHelper.put(body, "beforeTime", beforeTime);
        JsonHelper.put(body, "pageSize", pageSize);
        GarriMexRequest.getInstance().requestPostByJson(ApiEndpoints.TICKET_HISTORY_URL, body, new MainThreadAnswer() {
            @Override
            protected void onData(JSONObject data) {
                // A reply can come back after the page was removed. Only an added fragment is
                // called, so a late answer, whether data or failure, is dropped.
                if (view.isAdded()) {
                    view.onHistoryDetailLoaded(Message.fromJson(data.optJSONArray("messages")), isLoadMore);
                }
            }

            @Override
            protected void onFailed() {
                if (view.isAdded()) {
                    view.onHistoryDetailFailed(isLoadMore);
                }
            }
        });
    }
}
