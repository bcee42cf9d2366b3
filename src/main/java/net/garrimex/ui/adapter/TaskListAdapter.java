/*
 * Binds a list of task entities to RecyclerView rows: each non-null entry becomes a task card, and
 * each null entry becomes a loading-more row. The entry source string decides the styling. Every
 * history-style source gets a plain themed card, but only the history-ticket source switches to
 * the conversation layout; all other sources use the default task row. Taps post a
 * PageHoppingEvent on the EventBus. setEntrySource and setMergeArguments are only read during
 * binding and clicks, so they take effect on the next bind or tap.
 */
package net.garrimex.ui.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.garrimex.common.GarriMexThemeConfig;
import net.garrimex.core.util.bus.EventBus;
import net.garrimex.data.event.PageHoppingEvent;
import net.garrimex.data.model.task.TaskEntity;
import net.garrimex.ui.GarriMexActivity;
import net.garrimex.utils.DateFormatUtil;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.Styles;

public class TaskListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Shared, publicly reachable list in which null entries mark loading rows; getItemCount and
     * getItemViewType tolerate a null list, but onLoadMore and appendTasks assume it is non-null.
     */
    public List<TaskEntity> mTaskList;
    /**
     * onCreateViewHolder inflates the task layout only for this value and treats any other view
     * type as the loading row.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * Compared against fixed strings at bind time; null or an unrecognised value gives the default
     * row on a white card.
     */
    private String entrySource;
    private Bundle mergeArguments;

    public TaskListAdapter() {
        mTaskList = new ArrayList<>();
    }

    public void setEntrySource(String source) {
        this.entrySource = source;
    }

    public void setMergeArguments(Bundle mergeArguments) {
        if (mergeArguments == null) {
            this.mergeArguments = null;
            return;
        }
        // Stored as a copy, so later puts or removes on the caller's bundle do not change what
        // history clicks forward.
        this.mergeArguments = new Bundle(mergeArguments);
    }

    private boolean isHistoryTicketList() {
        return "faq_home_profile_history_ticket".equals(entrySource);
    }

    private boolean isHistoryTaskList() {
        return "faq_home_profile_history_task".equals(entrySource);
    }

    private boolean isOngoingTaskFromFaq() {
        return "faq_home_ongoing_task".equals(entrySource);
    }

    private boolean isTaskCenterEntryList() {
        return "task_center_entrance".equals(entrySource);
    }

    /**
     * True for four sources; it only selects the plain card background, while the row layout is
     * chosen separately by isHistoryTicketList.
     */
    private boolean isHistoryListStyle() {
        return isHistoryTicketList() || isHistoryTaskList()
                || isOngoingTaskFromFaq()
                || isTaskCenterEntryList();
    }

    /**
     * Leaves the background unchanged when the card view was not found; otherwise it uses the
     * theme card colour at the theme alpha, or white, both with a 10dp corner radius.
     */
    private static void applyCardBackground(TaskViewHolder taskViewHolder, boolean plainCard) {
        if (taskViewHolder.cardRoot == null) {
            return;
        }
        int radiusPx = Styles.dpToPx(taskViewHolder.itemView.getContext(), 10);
        if (plainCard) {
            int cardColor = Styles.getColorWithAlpha(
                    GarriMexThemeConfig.ColorPalette.cardColor,
                    GarriMexThemeConfig.ColorPalette.cardAlpha);
            taskViewHolder.cardRoot.setBackground(
                    Styles.getDrawable(cardColor, radiusPx));
        } else {
            taskViewHolder.cardRoot.setBackground(
                    Styles.getDrawable(Color.WHITE, radiusPx));
        }
    }

    /**
     * Empty or null text hides the tag entirely; otherwise the tag is shown as centered 12sp text
     * on a background with radius 999, the same radius used for the unread dot.
     */
    private static void applyStatusTag(TextView tvStatus, String text, int textColor, int bgColor) {
        if (tvStatus == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            tvStatus.setVisibility(View.GONE);
            return;
        }
        tvStatus.setVisibility(View.VISIBLE);
        Styles.reRenderTextView(tvStatus, text, textColor, true, 12);
        tvStatus.setIncludeFontPadding(false);
        tvStatus.setGravity(Gravity.CENTER);
        tvStatus.setBackground(Styles.getDrawable(bgColor, 999));
    }

    /**
     * Shows the title row and ticket time and hides the history-only views, because recycled
     * holders may still carry the other layout's visibility; tapping opens task detail by task
     * code.
     */
    private void bindDefaultTaskRow(TaskViewHolder taskViewHolder, TaskEntity taskEntity,
                                    String timeAbbrFormat, final int position) {
        int statusTextColor = Styles.getColor(GarriMexThemeConfig.ColorPalette.recommendColor);
        // The status tag uses the recommend colour for its text and the same colour at 0.3 alpha
        // behind it.
        int statusBgColor = Styles.getColorWithAlpha(GarriMexThemeConfig.ColorPalette.recommendColor, 0.3);
        if (taskViewHolder.llTicketTitleRow != null) {
            taskViewHolder.llTicketTitleRow.setVisibility(View.VISIBLE);
        }
        if (taskViewHolder.tvHistoryTime != null) {
            taskViewHolder.tvHistoryTime.setVisibility(View.GONE);
        }
        if (taskViewHolder.tvHistoryBody != null) {
            taskViewHolder.tvHistoryBody.setVisibility(View.GONE);
        }

        if (taskViewHolder.tvTimeTicket != null) {
            taskViewHolder.tvTimeTicket.setVisibility(View.VISIBLE);
            Styles.reRenderTextView(
                    taskViewHolder.tvTimeTicket,
                    timeAbbrFormat,
                    Styles.getColorWithAlpha(GarriMexThemeConfig.ColorPalette.textColor, 0.55),
                    true,
                    13);
        }

        if (taskViewHolder.vUnreadStatus != null) {
            taskViewHolder.vUnreadStatus.setBackground(
                    Styles.getDrawable(Color.parseColor("#FF4747"), 999));
            // The dot is shown only while the entity is flagged unread.
            taskViewHolder.vUnreadStatus.setVisibility(taskEntity.isUnRead() ? View.VISIBLE : View.GONE);
        }

        String title = TextUtils.isEmpty(taskEntity.getTitle()) ? "" : taskEntity.getTitle();
        Styles.reRenderTextView(
                taskViewHolder.tvName,
                title,
                Styles.getColor(GarriMexThemeConfig.ColorPalette.textColor),
                true,
                15);
        Styles.applyBoldTypeface(taskViewHolder.tvName);

        // A missing status becomes "", which applyStatusTag turns into a hidden tag.
        String statusText = !TextUtils.isEmpty(taskEntity.getStatus()) ? taskEntity.getStatus() : "";
        applyStatusTag(taskViewHolder.tvStatus, statusText, statusTextColor, statusBgColor);

        // A new listener is set on every bind, replacing the recycled holder's previous one; it
        // captures the position at bind time.
        taskViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle launchBundle = new Bundle();
                launchBundle.putString("task_code", taskEntity.getTaskCode());
                EventBus.getDefault().post(new PageHoppingEvent(GarriMexActivity.PAGE_TASK_DETAIL, launchBundle));
                // The unread flag is cleared before notifyItemChanged, so the rebind it triggers
                // hides the dot.
                taskEntity.setUnRead(false);
                notifyItemChanged(position);
            }
        });
    }

    /**
     * Hides every view the default row shows, then shows the history time and body, so a holder
     * recycled from either layout ends up consistent.
     */
    private void bindHistoryConversationRow(TaskViewHolder taskViewHolder,
                                            TaskEntity taskEntity,
                                            String timeAbbrFormat) {
        if (taskViewHolder.tvStatus != null) {
            taskViewHolder.tvStatus.setVisibility(View.GONE);
        }
        if (taskViewHolder.llTicketTitleRow != null) {
            taskViewHolder.llTicketTitleRow.setVisibility(View.GONE);
        }
        if (taskViewHolder.vUnreadStatus != null) {
            taskViewHolder.vUnreadStatus.setVisibility(View.GONE);
        }
        if (taskViewHolder.tvTimeTicket != null) {
            taskViewHolder.tvTimeTicket.setVisibility(View.GONE);
        }

        if (taskViewHolder.tvHistoryTime != null) {
            taskViewHolder.tvHistoryTime.setVisibility(View.VISIBLE);
            Styles.reRenderTextView(
                    taskViewHolder.tvHistoryTime,
                    timeAbbrFormat,
                    Styles.getColorWithAlpha(GarriMexThemeConfig.ColorPalette.textColor, 0.55),
                    true,
                    13);
        }

        if (taskViewHolder.tvHistoryBody != null) {
            taskViewHolder.tvHistoryBody.setVisibility(View.VISIBLE);
            // Falls back from player content to title to an em dash, e.g. empty content and title
            // "Login issue" gives "Login issue".
            String body =
                    firstNonEmpty(taskEntity.getPlayerContent(), taskEntity.getTitle(), "\u2014");
            Styles.reRenderTextView(
                    taskViewHolder.tvHistoryBody,
                    body,
                    Styles.getColor(GarriMexThemeConfig.ColorPalette.textColor),
                    true,
                    15);
            // Forces normal weight on the body whatever styling reRenderTextView applied.
            taskViewHolder.tvHistoryBody.setTypeface(null, Typeface.NORMAL);
        }

        taskViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows without a ticket id ignore taps.
                if (TextUtils.isEmpty(taskEntity.getTicketId())) {
                    return;
                }
                // The merge arguments are copied on each click, so the ticket id put below never
                // lands in the stored bundle.
                Bundle historyDetailBundle = mergeArguments != null
                        ? new Bundle(mergeArguments) : new Bundle();
                historyDetailBundle.putString("history_detail_ticket_id", taskEntity.getTicketId());
                EventBus.getDefault().post(new PageHoppingEvent(GarriMexActivity.PAGE_HISTORY_DETAIL, historyDetailBundle));
            }
        });
    }

    /**
     * Returns early for a null entry; otherwise it formats the creation time once, applies the
     * card background and arrow tint, then hands off to one of the two row binders.
     */
    private void populateItemRows(TaskViewHolder taskViewHolder, final int position) {
        TaskEntity taskEntity = mTaskList.get(position);
        if (taskEntity == null) {
            return;
        }

        boolean historyListStyle = isHistoryListStyle();
        boolean historyTicketList = isHistoryTicketList();

        String timeAbbrFormat = DateFormatUtil.dateFormat(taskEntity.getCreateTime(), null);

        int arrowColor = Styles.getColor(GarriMexThemeConfig.ColorPalette.accentColor);
        applyCardBackground(taskViewHolder, historyListStyle);

        if (taskViewHolder.ivArrow != null) {
            Styles.reRenderImageView(
                    taskViewHolder.ivArrow,
                    "garrimex_svg_ic_arrow_right",
                    arrowColor,
                    true);
        }

        // Only the history-ticket source uses the conversation layout; the other history-style
        // sources keep the plain card but bind the default row.
        if (historyTicketList) {
            bindHistoryConversationRow(taskViewHolder, taskEntity, timeAbbrFormat);
        } else {
            bindDefaultTaskRow(taskViewHolder, taskEntity, timeAbbrFormat, position);
        }
    }

    @Override
    public int getItemCount() {
        if (mTaskList == null) {
            return 0;
        }
        return mTaskList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (mTaskList == null) {
            return VIEW_TYPE_ITEM;
        }
        // A null entry is the placeholder added by onLoadMore.
        if (mTaskList.get(position) == null) {
            return VIEW_TYPE_LOADING;
        }
        return VIEW_TYPE_ITEM;
    }

    /**
     * Returns the live list, not a copy, so callers that change it must notify the adapter
     * afterwards.
     */
    public List<TaskEntity> getTaskList() {
        return mTaskList;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class created in onCreateViewHolder rather than on the view
        // type.
        if (holder instanceof TaskViewHolder) {
            populateItemRows((TaskViewHolder) holder, position);
        } else if (holder instanceof LoadingViewHolder) {
            showLoadingView((LoadingViewHolder) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View rootView = LayoutInflater.from(parent.getContext())
                    .inflate(ResResolver.getLayoutId("garrimex_ada_task_list"), parent, false);
            return new TaskViewHolder(rootView);
        } else {
            View rootView = LayoutInflater.from(parent.getContext())
                    .inflate(ResResolver.getLayoutId("garrimex_ada_loading_more"), parent, false);
            return new LoadingViewHolder(rootView);
        }
    }

    // A null entry stands for the loading-more row
    public void onLoadMore() {
        // Appends the placeholder and notifies a single insert at the new last index, e.g. a list
        // of 10 tasks inserts at index 10.
        mTaskList.add(null);
        notifyItemInserted(mTaskList.size() - 1);
    }

    public void appendTasks(List<TaskEntity> tasks) {
        // Adds all given tasks at the end, then refreshes the whole list rather than the inserted
        // range; a null argument makes addAll throw a NullPointerException.
        mTaskList.addAll(tasks);
        notifyDataSetChanged();
    }

    /**
     * Returns the first argument that is neither null nor empty, or "" when none is or the array
     * itself is null.
     */
    private static String firstNonEmpty(String... parts) {
        if (parts == null) {
            return "";
        }
        for (String value : parts) {
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return "";
    }

    /**
     * The loading row needs no per-position data, so binding does nothing.
     */
    private void showLoadingView(LoadingViewHolder loadingViewHolder, int position) {}

    /**
     * Caches the row's views by resource name once per holder; a name that is not found leaves its
     * field null, which the binders check for every view except tvName.
     */
    private static class TaskViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        View cardRoot;
        LinearLayout llTicketTitleRow;
        View vUnreadStatus;
        TextView tvName;
        TextView tvTimeTicket;
        TextView tvHistoryTime;
        TextView tvHistoryBody;
        TextView tvStatus;
        ImageView ivArrow;

        public TaskViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            cardRoot = itemView.findViewById(ResResolver.getViewId("garrimex_rl_task_card"));
            llTicketTitleRow = itemView.findViewById(ResResolver.getViewId("garrimex_ll_ticket_title_row"));
            vUnreadStatus = itemView.findViewById(ResResolver.getViewId("garrimex_v_unread_status"));
            tvName = itemView.findViewById(ResResolver.getViewId("garrimex_tv_name"));
            tvTimeTicket = itemView.findViewById(ResResolver.getViewId("garrimex_tv_time_ticket"));
            tvHistoryTime = itemView.findViewById(ResResolver.getViewId("garrimex_tv_history_time"));
            tvHistoryBody = itemView.findViewById(ResResolver.getViewId("garrimex_tv_history_body"));
            tvStatus = itemView.findViewById(ResResolver.getViewId("garrimex_tv_status"));
            ivArrow = itemView.findViewById(ResResolver.getViewId("garrimex_iv_task_arrow"));
        }
    }

    /**
     * Holds the loading row's progress bar; no code here reads or changes it after lookup.
     */
    private static class LoadingViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(ResResolver.getViewId("garrimex_progress_bar"));
        }
    }
}
