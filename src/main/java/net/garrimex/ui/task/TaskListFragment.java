/*
 * Shows a paged list of tasks whose title, tracking event and empty text depend on the entry
 * source read from the arguments. initEventAndData asks the presenter for page 1, and the scroll
 * listener asks for the next page once the last row is fully visible. refreshTicketList takes a
 * loaded page and onTaskListLoadMoreFailed takes a failed one. Both share currentPage and
 * isLoading with the scroll listener: isLoading is set just before a next-page request and cleared
 * by either answer. A final page removes the scroll listener.
 */
package net.garrimex.ui.task;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.garrimex.common.GarriMexThemeConfig;
import net.garrimex.core.ui.BaseFragment;
import net.garrimex.core.util.bus.EventBus;
import net.garrimex.data.event.SearchViewVisibilityChangeEvent;
import net.garrimex.data.event.UpdateTitleEvent;
import net.garrimex.data.logic.common.MqttCallbackImpl;
import net.garrimex.data.logic.task.TaskListPresenter;
import net.garrimex.data.model.task.TaskEntity;
import net.garrimex.data.track.statistic.StatisticTracker;
import net.garrimex.ui.adapter.TaskListAdapter;
import net.garrimex.utils.ListUtil;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.Styles;

public class TaskListFragment extends BaseFragment<TaskListPresenter> {

    /**
     * Entry source key from the arguments. It picks the title, the tracking event and the empty
     * text, and it is handed to the adapter.
     */
    private String taskListEntrySource;
    private TaskListAdapter mAdapter;
    private RecyclerView rvList;

    /**
     * Page last requested, starting at 1. It is raised before each next-page request and lowered
     * again when that page fails.
     */
    private int currentPage = 1;
    /**
     * True from the posted next-page request until refreshTicketList or onTaskListLoadMoreFailed
     * handles the answer. While it is true the scroll listener sends no further request.
     */
    private boolean isLoading = false;

    public static TaskListFragment newInstance(@NonNull Bundle bundle) {
        TaskListFragment fragment = new TaskListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Null, empty or any unrecognised source falls back to the my-task title, the same title as
     * the first branch.
     */
    @NonNull
    private String resolveListTitle() {
        String title;
        if (TextUtils.isEmpty(taskListEntrySource)) {
            title = ResResolver.getString("garrimex_my_task");
        } else if ("faq_home_profile_history_task".equals(taskListEntrySource)) {
            title = ResResolver.getString("garrimex_historical_tasks");
        } else if ("faq_home_profile_history_ticket".equals(taskListEntrySource)) {
            title = ResResolver.getString("garrimex_historical_tickets");
        } else if ("faq_home_ongoing_task".equals(taskListEntrySource)) {
            title = ResResolver.getString("garrimex_ongoing_tickets");
        } else {
            title = ResResolver.getString("garrimex_my_task");
        }
        return title;
    }

    @Override
    protected void getBundleBeforeDataPrepared(Bundle args) {
        this.taskListEntrySource = args.getString("task_list_entry_source");
        // Hides the search view while this list is shown, then registers this fragment with the
        // MQTT callback singleton as its host view.
        EventBus.getDefault().post(new SearchViewVisibilityChangeEvent(false));
        MqttCallbackImpl.getInstance().updateHostView(this);
    }

    @Override
    protected int getLayout() {
        return ResResolver.getLayoutId("garrimex_fra_ticket_list");
    }

    @Override
    protected void initEventAndData(View view) {
        rvList = get("garrimex_rv_ticket");
        // A view made again (language switch) keeps the rows loaded so far.
        boolean keepRows = mAdapter != null && !ListUtil.isListEmpty(mAdapter.getTaskList());
        if (!keepRows) {
            mAdapter = new TaskListAdapter();
        }
        // Entry source and arguments are applied again to a kept adapter as well as to a new one.
        mAdapter.setEntrySource(taskListEntrySource);
        if (getArguments() != null) {
            mAdapter.setMergeArguments(getArguments());
        }
        rvList.setAdapter(mAdapter);
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The listener is added to the RecyclerView of each newly created view.
        rvList.addOnScrollListener(scrollListener);
        // With kept rows neither the adapter nor currentPage is reset and no request is sent, so
        // paging goes on from the page already reached.
        if (!keepRows) {
            mPresenter.requestTaskList(currentPage);
        }
    }

    @Override
    protected int getLoadingTargetViewId() {
        return ResResolver.getViewId("garrimex_rv_ticket");
    }

    public String getTaskListEntrySource() {
        return taskListEntrySource;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted on every resume, so the title comes back when the user returns to this list.
        EventBus.getDefault().post(new UpdateTitleEvent(1, null, resolveListTitle()));
        if ("faq_home_profile_history_ticket".equals(taskListEntrySource)) {
            StatisticTracker.getInstance().showHelpCenterHistoryList();
        } else if ("faq_home_profile_history_task".equals(taskListEntrySource)) {
            StatisticTracker.getInstance().showTaskCenterHistoryList();
        } else if ("faq_home_ongoing_task".equals(taskListEntrySource)) {
            StatisticTracker.getInstance().showTaskCenterOngoingList();
        }
    }

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Layout passes can report a scroll with zero deltas; only a real scroll may start
            // paging.
            if (dx == 0 && dy == 0) {
                return;
            }
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (isLoading || layoutManager == null) {
                return;
            }
            int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
            // Paging starts only when the last row is fully visible; with 20 rows the last
            // completely visible position must be 19.
            if (lastVisiblePosition != mAdapter.getTaskList().size() - 1) {
                return;
            }
            // Posting runs the adapter change and the request after the scroll callback, since
            // RecyclerView does not allow adapter changes inside a scroll callback.
            rvList.post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.onLoadMore();
                    isLoading = true;
                    // Pre-increment: from page 1 this stores 2 and requests page 2.
                    mPresenter.requestTaskList(++currentPage);
                }
            });
        }
    };

    /**
     * Acts only while a next-page request is pending. The first page is requested without setting
     * isLoading, so its failure leaves the list alone.
     */
    public void onTaskListLoadMoreFailed() {
        if (!isLoading) {
            return;
        }
        isLoading = false;
        // The page that failed is asked for again on the next scroll.
        currentPage--;
        // After the decrement, a failed page 3 leaves currentPage at 2, so the next scroll's
        // pre-increment requests page 3 again.
        List<TaskEntity> dataList = mAdapter.getTaskList();
        if (ListUtil.isListEmpty(dataList)) {
            return;
        }
        // A null last row is taken as the loading placeholder; a non-null last row means there is
        // nothing to remove.
        TaskEntity lastData = dataList.get(dataList.size() - 1);
        if (lastData == null) {
            // Remove the loading placeholder after a failed load
            dataList.remove(dataList.size() - 1);
            // After the removal, size equals the removed row's former index.
            mAdapter.notifyItemRemoved(dataList.size());
        }
    }

    public void refreshTicketList(boolean isEnd, @Nullable List<TaskEntity> taskList) {
        List<TaskEntity> dataList = mAdapter.getTaskList();
        // While loading, the last row is taken as the placeholder and removed without checking it.
        if (isLoading && !ListUtil.isListEmpty(dataList)) {
            isLoading = false;
            // remove ProgressBar when add data normally
            dataList.remove(dataList.size() - 1);
            mAdapter.notifyItemRemoved(dataList.size());
        }
        // Only an empty first page shows the empty view; an empty later page goes to appendTasks
        // like any other page.
        if (currentPage == 1 && ListUtil.isListEmpty(taskList)) {
            View emptyView = View.inflate(getContext(), ResResolver.getLayoutId("garrimex_layout_list_empty"), null);
            emptyView.setBackground(Styles.getDrawable(Styles.getColorWithAlpha(GarriMexThemeConfig.ColorPalette.cardColor,
                    GarriMexThemeConfig.ColorPalette.cardAlpha), 0));
            ImageView ivEmpty = emptyView.findViewById(ResResolver.getViewId("garrimex_iv_empty"));
            TextView tvEmpty = emptyView.findViewById(ResResolver.getViewId("garrimex_tv_empty"));

            Styles.reRenderImageView(ivEmpty, "garrimex_svg_ic_empty");
            // Ticket history gets its own empty text; every other source uses the no-task text.
            String emptyText = "faq_home_profile_history_ticket".equals(taskListEntrySource) ?
                    ResResolver.getString("garrimex_no_tickets_yet") :
                    ResResolver.getString("garrimex_no_task");
            Styles.reRenderTextView(tvEmpty, emptyText);
            super.showEmpty(emptyView);
        } else {
            mAdapter.appendTasks(taskList);
        }
        // Once the listener is gone, no further page is requested, even if the user scrolls to the
        // end.
        if (isEnd) {
            rvList.removeOnScrollListener(scrollListener);
        }
    }

    /**
     * Updates the unread flag of the first row with the given task code, skipping null rows, and
     * redraws only that row. When no row matches, nothing changes.
     */
    public void updateUnreadStatus(String taskCode, boolean isUnread) {
        List<TaskEntity> taskList = mAdapter.getTaskList();
        for (int i = 0; i < taskList.size(); i++) {
            TaskEntity task = taskList.get(i);
            if (task != null && task.getTaskCode().equals(taskCode)) {
                task.setUnRead(isUnread);
                mAdapter.notifyItemChanged(i);
                break;
            }
        }
    }
}
