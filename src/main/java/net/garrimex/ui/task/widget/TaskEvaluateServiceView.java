package net.garrimex.ui.task.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.garrimex.common.GarriMexThemeConfig;
import net.garrimex.ui.cs.bottom.BottomEvaluateServiceView;
import net.garrimex.ui.task.ITaskEventListener;
import net.garrimex.ui.task.helper.TaskEvaluateHelper;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.Styles;

/**
 * Task-specific evaluate-service view.
 *
 * <p>Task evaluation hides the "skip evaluation" shortcut and takes its
 * option array and default star from {@link TaskEvaluateHelper}.
 */
public class TaskEvaluateServiceView extends BottomEvaluateServiceView {

    private ITaskEventListener taskEventListener;

    public TaskEvaluateServiceView(Context context) {
        super(context);
        TextView displayTextView = findViewById(ResResolver.getViewId("garrimex_tv_title"));
        String requestTitle = GarriMexThemeConfig.OptionLimits.requestTitle;
        // An empty or null configured title falls back to the bundled "garrimex_rate_request"
        // string.
        Styles.reRenderTextView(displayTextView, TextUtils.isEmpty(requestTitle) ? ResResolver.getString("garrimex_rate_request") : requestTitle);
        displayTextView.setTextSize(16);

        TaskEvaluateHelper helper = TaskEvaluateHelper.INSTANCE;
        // Set the raw option array first, then apply the default rating so it renders with it.
        opinionArray = helper.getOpinionArray();
        applyDefaultRating(helper.getDefaultStar());

        // Task evaluation offers no skip shortcut. The null check allows a base layout that has no
        // skip view.
        if (tvSkipEvaluation != null) {
            tvSkipEvaluation.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getMaxOptionCount() {
        return super.getMaxOptionCount();
    }

    @Override
    protected void onEvaluationConfirmed(int rating, String optionContent) {
        // Nothing is submitted when validation fails or before setTaskEventListener has supplied a
        // listener.
        if (!validateBeforeSubmit(rating) || taskEventListener == null) return;
        // Selected option ids are sent as one comma-separated string, e.g. ids "3" and "7" give
        // "3,7". An empty selection gives "".
        String tags = String.join(",", selectedOptionIds);
        taskEventListener.onEvaluated(rating, tags, optionContent);
    }

    public void setTaskEventListener(ITaskEventListener listener) {
        this.taskEventListener = listener;
    }
}
