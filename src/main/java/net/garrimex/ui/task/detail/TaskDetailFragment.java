/*
 * Shows one task: its status steps, the feedback view, the reply history, the task content and a
 * bottom area for resolving or rating the task. initEventAndData builds the views and requests the
 * task by code. refreshTaskContent then fills them from the detail and the reply list. User
 * actions arrive through the ITaskEventListener callbacks and the reply composer; each is shown in
 * the reply adapter and passed to the presenter with taskCode. Sent replies are later matched by
 * timestamp in refreshMessageStatus, and each bottom-area change first empties the container.
 */
package net.garrimex.ui.task.detail;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.garrimex.common.GarriMexThemeConfig;
import net.garrimex.core.ui.BaseFragment;
import net.garrimex.core.util.bus.EventBus;
import net.garrimex.core.util.permission.GarriMexPermissions;
import net.garrimex.data.attachment.AttachmentPicker;
import net.garrimex.data.event.SearchViewVisibilityChangeEvent;
import net.garrimex.data.event.UpdateTitleEvent;
import net.garrimex.data.logic.task.TaskDetailPresenter;
import net.garrimex.data.model.rpa.msg.UserMessage;
import net.garrimex.data.model.rpa.msg.base.FileMessage;
import net.garrimex.data.model.rpa.msg.base.Message;
import net.garrimex.data.model.rpa.msg.utils.RichSlicer;
import net.garrimex.data.model.task.TaskDetailEntity;
import net.garrimex.data.track.statistic.StatisticTracker;
import net.garrimex.ui.adapter.TaskReplyListAdapter;
import net.garrimex.ui.adapter.wrapper.OnAdapterEventWrapper;
import net.garrimex.ui.task.ITaskEventListener;
import net.garrimex.ui.task.widget.TaskEvaluateServiceView;
import net.garrimex.ui.task.widget.TaskResolveConfirmView;
import net.garrimex.ui.task.widget.TaskUrgingView;
import net.garrimex.ui.widget.GarriMexButton;
import net.garrimex.ui.widget.StepView;
import net.garrimex.utils.DateFormatUtil;
import net.garrimex.utils.DebounceHelper;
import net.garrimex.utils.FastClickValidator;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.Styles;
import net.garrimex.utils.UploadFileHelper;

public class TaskDetailFragment extends BaseFragment<TaskDetailPresenter> implements View.OnClickListener, ITaskEventListener {

    /**
     * Holds the resolve confirm view, the evaluation view or nothing, as refreshTaskContent and
     * updateRatingStatus decide.
     */
    private ViewGroup bottomContainer;
    private StepView stepView;
    private TextView tvTaskTime;
    private LinearLayout llTaskContent;
    private TaskUrgingView taskUrgingView;
    private GarriMexButton btnReply;
    private TaskReplyListAdapter replyListAdapter;
    /**
     * Code of the shown task, empty if the argument is missing. It is passed with the task request
     * and with each user action sent to the presenter.
     */
    private String taskCode;
    private TaskReplyComposer replyComposer;

    public static TaskDetailFragment newInstance(@NonNull Bundle bundle) {
        TaskDetailFragment fragment = new TaskDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void getBundleBeforeDataPrepared(Bundle args) {
        EventBus.getDefault().post(new SearchViewVisibilityChangeEvent(false));
        this.taskCode = args.getString("task_code", "");
    }

    @Override
    protected int getLayout() {
        return ResResolver.getLayoutId("garrimex_fra_task_detail");
    }

    @Override
    protected void initEventAndData(View view) {
        // A new composer is made each time the view is created; the reply button shows it.
        replyComposer = new TaskReplyComposer();

        RelativeLayout rlTaskStatus = get("garrimex_rl_status");
        TextView tvTaskStatus = get("garrimex_tv_status_title");
        stepView = get("garrimex_step_view");
        taskUrgingView = get("garrimex_v_evaluate");

        RelativeLayout rlReply = get("garrimex_rl_reply");
        TextView tvReplyTitle = get("garrimex_tv_reply_title");
        RecyclerView rvReplyList = get("garrimex_rv_reply");
        btnReply = get("garrimex_btn_reply");

        RelativeLayout rlTask = get("garrimex_rl_task");
        TextView tvTaskTitle = get("garrimex_tv_task_title");
        tvTaskTime = get("garrimex_tv_task_time");
        llTaskContent = get("garrimex_ll_task_content");

        bottomContainer = get("garrimex_bottom_container");
        bottomContainer.setBackgroundColor(Styles.getColorWithAlpha(GarriMexThemeConfig.ColorPalette.cardColor,
                GarriMexThemeConfig.ColorPalette.cardAlpha));

        taskUrgingView.setOnTaskEventListener(this);
        int cardColor = Styles.getColorWithAlpha(GarriMexThemeConfig.ColorPalette.cardColor, GarriMexThemeConfig.ColorPalette.cardAlpha);
        rlTaskStatus.setBackground(Styles.getDrawable(cardColor, 0));
        rlReply.setBackground(Styles.getDrawable(cardColor, 0));
        rlTask.setBackground(Styles.getDrawable(cardColor, 0));
        int textColor = Color.parseColor(GarriMexThemeConfig.ColorPalette.textColor);
        Styles.reRenderTextView(tvTaskStatus, ResResolver.getString("garrimex_task_status"), textColor);
        Styles.reRenderTextView(tvReplyTitle, ResResolver.getString("garrimex_reply_content"), textColor);
        Styles.reRenderTextView(tvTaskTitle, ResResolver.getString("garrimex_task_content"), textColor);

        // The reply list does not scroll on its own, and reverse layout puts adapter position 0 at
        // the bottom.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setReverseLayout(true);
        rvReplyList.setLayoutManager(layoutManager);
        replyListAdapter = new TaskReplyListAdapter(getContext(), this);
        // On retry, a non-file message is always removed and then re-added by onUserReply. A file
        // message is removed only in status 4; otherwise it stays in place, and onUserReply only
        // sends it again or marks it.
        replyListAdapter.setOnAdapterEventWrapper(new OnAdapterEventWrapper() {
            @Override
            public void onRetrySendingMessage(int position, Message message) {
                if (message instanceof FileMessage) {
                    if (message.getMsgStatus() == 4) {
                        replyListAdapter.remove(position);
                    }
                } else {
                    replyListAdapter.remove(position);
                }
                onUserReply(message);
            }
        });
        rvReplyList.setAdapter(replyListAdapter);

        btnReply.useSmallSize().setText(ResResolver.getString("garrimex_reply"));
        btnReply.setOnClickListener(this);
        // Only requests the task here; refreshTaskContent is what fills the status, the replies
        // and the content.
        mPresenter.requestTaskContent(taskCode);
    }

    @Override
    protected int getLoadingTargetViewId() {
        return ResResolver.getViewId("garrimex_rl_root");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result, whatever its request code, to the attachment picker singleton.
        AttachmentPicker.INSTANCE.onAttachmentRequestResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticTracker.getInstance().showTaskCenterDetail();
        // Posted on every resume, so the title comes back when the user returns to this screen.
        EventBus.getDefault().post(new UpdateTitleEvent(1, null, ResResolver.getString("garrimex_my_task")));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the listener on the shared upload helper when this fragment is destroyed, so no
        // later upload result calls into it.
        UploadFileHelper.getInstance().setOnUploadFileListener(null);
    }

    @Override
    public void onClick(View v) {
        // Clicks that the validator rejects as too quick are dropped.
        if (!FastClickValidator.validate(0.5F)) {
            return;
        }
        int id = v.getId();
        if (id == ResResolver.getViewId("garrimex_btn_reply")) {
            replyComposer.showReplyComposer(this, getContext());
            // The listener is set again on each click, after the composer is shown, so replies
            // reach onUserReply.
            replyComposer.setOnUserReplyListener(this);
        }
    }

    @Override
    public void onEvaluated(int score, String reason, String suggestion) {
        // The evaluation message is shown in the list at once, before the presenter sends the
        // evaluation. The bottom area is then emptied because the task is now rated.
        UserMessage message = mPresenter.buildEvaluationMessage(score, suggestion, System.currentTimeMillis());
        replyListAdapter.update(message);
        mPresenter.onUserEvaluate(taskCode, score, reason, suggestion);
        updateRatingStatus(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        GarriMexPermissions.getInstance().onRequestPermissionsResult(permissions, grantResults);
    }

    @Override
    public void onResolutionSelected(boolean resolve) {
        mPresenter.onUserResolve(taskCode, resolve);
        // Either answer replaces the confirm view with the evaluation view.
        updateRatingStatus(false);
    }

    @Override
    public void onUrged(boolean goodService, int identity) {
        // The feedback request goes through DebounceHelper with a delay of 500 instead of running
        // at once.
        DebounceHelper.INSTANCE.debounce(new Runnable() {
            @Override
            public void run() {
                mPresenter.onUserFeedback(taskCode, goodService, identity);
            }
        }, 500);
    }

    @Override
    public void onUserReply(Message message) {
        // Every user message gets source 2, the same source as the task content.
        message.setSource(2);
        // A file message is added to the list here only in status 4, and then it is not sent. In
        // any other status it is not added here, so a later status update finds it only if it is
        // already listed.
        if (message instanceof FileMessage) {
            if (message.getMsgStatus() == 4) {
                replyListAdapter.update(message);
                return;
            }
        } else {
            replyListAdapter.update(message);
        }
        // Only status 2 is sent to the presenter; any other status is marked failed at once by its
        // timestamp.
        if (message.getMsgStatus() == 2) {
            mPresenter.onUserReply(taskCode, message);
        } else {
            refreshMessageStatus(message.getTimestamp(), false);
        }
    }

    /**
     * Walks from the newest end and updates the first row whose timestamp matches, setting status
     * 1 on success and 3 on failure. No match changes nothing, and with equal timestamps only the
     * later row is updated.
     */
    public void refreshMessageStatus(long timestamp, boolean isSuccess) {
        int size = replyListAdapter.getDataList().size();
        for (int i = (size - 1); i >= 0; i--) {
            Message message = replyListAdapter.getDataList().get(i);
            if (message.getTimestamp() == timestamp) {
                message.setMsgStatus(isSuccess ? 1 : 3);
                replyListAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    public void refreshTaskContent(TaskDetailEntity taskDetail, List<Message> replyList) {
        stepView.update(taskDetail.getStayTime(), taskDetail.getStatusList(), taskDetail.getStatus());
        // The reply button is hidden once the step view reports the task finished.
        btnReply.setVisibility(stepView.isFinished() ? View.GONE : View.VISIBLE);

        taskUrgingView.setVisibility(taskDetail.isShowFeedback() ? View.VISIBLE : View.GONE);
        taskUrgingView.setupView(taskDetail.isViolationSla(), taskDetail.getBadFeedbackNum(), taskDetail.getGoodFeedbackNum());
        replyListAdapter.update(replyList);

        Styles.reRenderTextView(tvTaskTime, DateFormatUtil.dateFormat(taskDetail.getCreateTime(), null));
        // Task content is rendered through RichSlicer as a user text message with source 2, like
        // the replies.
        Message msg = Message.getUserTextMsg(taskDetail.getContent());
        msg.setSource(2);
        RichSlicer slicer = new RichSlicer(getContext());
        View richTextView = slicer.getRichTextMsg(msg);
        // A reload replaces the content shown before.
        llTaskContent.removeAllViews();
        llTaskContent.addView(richTextView);

        // The bottom area changes only for a finished task. An unresolved task gets the resolve
        // confirm view, and a resolved one goes to the rating state; an unfinished task leaves the
        // container as it is.
        if (taskDetail.isTaskFinished()) {
            if (!taskDetail.isResolve()) {
                bottomContainer.removeAllViews();
                TaskResolveConfirmView confirmView = new TaskResolveConfirmView(getContext());
                confirmView.setTaskEventListener(this);
                bottomContainer.addView(confirmView);
            } else {
                updateRatingStatus(taskDetail.isEvaluate());
            }
        }
    }

    /**
     * Always empties the container first. Only false adds the evaluation view, so onEvaluated's
     * true leaves the area empty and onResolutionSelected's false shows the rating.
     */
    public void updateRatingStatus(boolean isEvaluate) {
        bottomContainer.removeAllViews();
        if (!isEvaluate) {
            // rating the service
            TaskEvaluateServiceView evaluateServiceView = new TaskEvaluateServiceView(getContext());
            evaluateServiceView.setTaskEventListener(this);
            bottomContainer.addView(evaluateServiceView);
        }
    }
}
