/*
 * Requests one page of the user's tasks or tickets, using the source the list page reports. Each
 * answer's "list" rows become TaskEntity objects and go to the page with the end flag; a failure
 * goes to onTaskListLoadMoreFailed. The page is called only while it is added.
 */
package net.garrimex.data.logic.task;

import java.util.ArrayList;
import java.util.List;

import net.garrimex.common.ApiEndpoints;
import net.garrimex.common.UserProfile;
import net.garrimex.core.net.http.GarriMexRequest;
import net.garrimex.core.net.json.JsonHelper;
import net.garrimex.data.logic.common.MainThreadAnswer;
import net.garrimex.data.model.task.TaskEntity;
import net.garrimex.ui.task.TaskListFragment;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pages of the user's tasks or tickets; the list's entry source says which. A page always reaches
 * the list as a list (empty when there are no rows), a failure as onTaskListLoadMoreFailed.
 */
public class TaskListPresenter {
    /**
     * Rows asked for per request, sent as "pageSize".
     */
    public static final int PAGE_SIZE = 10;
    private final TaskListFragment view;

    public TaskListPresenter(TaskListFragment view) {
        this.view = view;
    }

    public void requestTaskList(int page) {
        JSONObject body = JsonHelper.getJsonObject();
        JsonHelper.put(body, "userId", UserProfile.userId);
        JsonHelper.put(body, "source", view.getTaskListEntrySource());
        JsonHelper.put(body, "page", page);
        JsonHelper.put(body, "pageSize", PAGE_SIZE);
        GarriMexRequest.getInstance().requestPostByJson(ApiEndpoints.TASK_LIST_URL, body, new MainThreadAnswer() {
            @Override
            protected void onData(JSONObject data) {
                List<TaskEntity> list = new ArrayList<>();
                JSONArray rows = data.optJSONArray("list");
                // A missing "list" array leaves the list empty rather than failing.
                for (int i = 0; rows != null && i < rows.length(); i++) {
                    list.add(new TaskEntity(rows.optJSONObject(i)));
                }
                if (view.isAdded()) {
                    // "isEnd" defaults to true, so an answer without it is treated as the last
                    // page.
                    view.refreshTicketList(data.optBoolean("isEnd", true), list);
                }
            }

            @Override
            protected void onFailed() {
                if (view.isAdded()) {
                    view.onTaskListLoadMoreFailed();
                }
            }
        });
    }
}
