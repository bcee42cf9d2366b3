/*
 * Shows the message history for the id taken from the fragment arguments, requesting it from the
 * presenter in pages of PAGE_SIZE messages. The first load shows a loading view, replaces the list
 * and scrolls to its last entry. A pull on the refresh layout asks for older messages, starting
 * from the earliest timestamp seen so far, and inserts them into the adapter. Results arrive
 * through onHistoryDetailLoaded or onHistoryDetailFailed, which clear the spinner and the
 * loadingMore guard; each resume posts events that set the host's title, loading state and search
 * visibility.
 */
package net.garrimex.ui.cs;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

import net.garrimex.common.GarriMexThemeConfig;
import net.garrimex.core.ui.BaseFragment;
import net.garrimex.core.util.bus.EventBus;
import net.garrimex.data.event.LoadingElvaEvent;
import net.garrimex.data.event.PageHoppingEvent;
import net.garrimex.data.event.SearchViewVisibilityChangeEvent;
import net.garrimex.data.event.UpdateTitleEvent;
import net.garrimex.data.logic.cs.HistoryConversationDetailPresenter;
import net.garrimex.data.model.rpa.msg.base.Message;
import net.garrimex.data.track.statistic.StatisticTracker;
import net.garrimex.ui.GarriMexActivity;
import net.garrimex.ui.adapter.MessageListAdapter;
import net.garrimex.ui.adapter.wrapper.OnAdapterEventWrapper;
import net.garrimex.ui.preview.PreviewActivity;
import net.garrimex.ui.preview.data.PreviewInfo;
import net.garrimex.ui.widget.GarriMexChatRecyclerView;
import net.garrimex.utils.FileUtil;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.Styles;
import net.garrimex.utils.ToastUtil;

public class HistoryConversationDetailFragment extends BaseFragment<HistoryConversationDetailPresenter> {

    /**
     * Sent to the presenter as the page size for both the first load and each load-more request.
     */
    private static final int PAGE_SIZE = 20;

    private SwipeRefreshLayout refreshLayout;
    private GarriMexChatRecyclerView rvMsgList;
    private MessageListAdapter adapter;
    private String ticketId;
    /**
     * Smallest positive timestamp among the loaded messages, used as the cursor for paging back;
     * it stays 0 until a batch holds a positive timestamp.
     */
    private long earliestMessageTime;
    /**
     * True only while a load-more request is pending, so a second pull cannot send a duplicate
     * request.
     */
    private boolean loadingMore;

    public static HistoryConversationDetailFragment newInstance(Bundle args) {
        HistoryConversationDetailFragment fragment = new HistoryConversationDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void getBundleBeforeDataPrepared(Bundle bundle) {
        // Bundle.getString returns null for a missing key, and an empty or null id makes every
        // request stop before reaching the presenter.
        ticketId = bundle.getString("history_detail_ticket_id");
    }

    @Override
    protected int getLayout() {
        return ResResolver.getLayoutId("garrimex_fra_history_conversation_detail");
    }

    @Override
    protected int getLoadingTargetViewId() {
        return ResResolver.getViewId("garrimex_refresh_layout");
    }

    @Override
    protected void initEventAndData(View view) {
        refreshLayout = get("garrimex_refresh_layout");
        rvMsgList = get("garrimex_rv_msg_list");

        rvMsgList.setBackgroundColor(Color.TRANSPARENT);
        rvMsgList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MessageListAdapter(getContext(), this);
        rvMsgList.setAdapter(adapter);
        adapter.setOnAdapterEventWrapper(new OnAdapterEventWrapper() {

            @Override
            public void onUrlClicked(boolean isInvalid, String url) {
                super.onUrlClicked(isInvalid, url);
                if (isInvalid) {
                    ToastUtil.INSTANCE.makeRawToast(HistoryConversationDetailFragment.this.getContext(),
                            ResResolver.getString("garrimex_form_link_invalid"));
                } else if (FileUtil.isFileTypeUrl(url)) {
                    // Links to file types open in the preview screen rather than the web page.
                    PreviewActivity.startAct(HistoryConversationDetailFragment.this, PreviewInfo.get(url));
                } else {
                    Bundle args = new Bundle();
                    args.putString("intent_url", url);
                    EventBus.getDefault().post(new PageHoppingEvent(GarriMexActivity.PAGE_WEB, args));
                }
            }
        });

        refreshLayout.setEnabled(true);
        refreshLayout.setColorSchemeColors(Styles.getColor(GarriMexThemeConfig.ColorPalette.accentColor));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling down loads older history rather than reloading, because the newest
                // messages sit at the bottom of the list.
                requestHistoryDetail(true);
            }
        });

        requestHistoryDetail(false);
    }

    private void requestHistoryDetail(boolean isLoadMore) {
        // Without an id nothing can be fetched, so both the spinner and the loading view are
        // cleared rather than left showing.
        if (TextUtils.isEmpty(ticketId)) {
            refreshLayout.setRefreshing(false);
            restoreViewState();
            return;
        }

        // Only a load-more request arriving while another load-more is pending is dropped; a fresh
        // load always goes through.
        if (isLoadMore && loadingMore) {
            return;
        }

        // A fresh load resets the guard to false, so a pull made during it is not blocked.
        loadingMore = isLoadMore;
        if (isLoadMore) {
            refreshLayout.setRefreshing(true);
        } else {
            showLoading("");
        }

        // A load-more request pages back from the earliest message shown; a fresh load starts at 0
        long queryTime = isLoadMore ? earliestMessageTime : 0;
        mPresenter.fetchHistoryDetail(ticketId, queryTime, PAGE_SIZE, isLoadMore);
    }

    public void onHistoryDetailLoaded(List<Message> messages, boolean isLoadMore) {
        if (!isLoadMore) {
            adapter.update(messages, true);
            // Posted so the scroll runs after the list has taken in the new items; the count is
            // checked again when the runnable runs.
            rvMsgList.post(new Runnable() {
                @Override
                public void run() {
                    if (adapter.getItemCount() > 0) {
                        rvMsgList.scrollToPosition(adapter.getItemCount() - 1);
                    }
                }
            });
        } else if (messages != null && !messages.isEmpty()) {
            adapter.insertHistoryConversation(messages);
        }

        // For timestamps 500, 300 and 0 the new cursor is 300, and the next load-more queries with
        // 300.
        earliestMessageTime = resolveEarliestMessageTime(messages, earliestMessageTime);
        loadingMore = false;
        refreshLayout.setRefreshing(false);
        // Only a fresh load showed the loading view, so only it restores the view state.
        if (!isLoadMore) {
            restoreViewState();
        }
    }

    public void onHistoryDetailFailed(boolean isLoadMore) {
        loadingMore = false;
        refreshLayout.setRefreshing(false);
        if (!isLoadMore) {
            restoreViewState();
        }
    }

    private long resolveEarliestMessageTime(List<Message> messages, long fallbackTime) {
        if (messages == null || messages.isEmpty()) {
            return fallbackTime;
        }

        long earliestTime = Long.MAX_VALUE;
        for (Message message : messages) {
            // Null entries and non-positive timestamps are skipped, so a missing time of 0 cannot
            // become the paging cursor.
            if (message == null || message.getTimestamp() <= 0) {
                continue;
            }
            earliestTime = Math.min(earliestTime, message.getTimestamp());
        }
        // If every entry was skipped, the earlier cursor is kept instead of Long.MAX_VALUE.
        return earliestTime == Long.MAX_VALUE ? fallbackTime : earliestTime;
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticTracker.getInstance().showHelpCenterHistoryDetail();
        // Posted on every resume, so the host's title, loading state and search view match this
        // page each time it returns to the foreground.
        EventBus.getDefault().post(new LoadingElvaEvent(1004));
        EventBus.getDefault().post(new UpdateTitleEvent(1, null, ResResolver.getString("garrimex_historical_tickets")));
        EventBus.getDefault().post(new SearchViewVisibilityChangeEvent(false));
    }
}
