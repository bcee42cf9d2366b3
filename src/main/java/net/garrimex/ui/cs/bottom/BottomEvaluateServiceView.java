/*
 * Shows a bottom panel where the user picks a star grade, ticks reason checkboxes for that grade
 * and types optional text, then sends them as one evaluation message through the listener.
 * setBottomViewEventListener loads the per-grade options from the step and applies the default
 * grade. Each grade change clears earlier choices and rebuilds the option list through
 * resetFeedbackOptions, which lays options out two per row in landscape or one per row in portrait
 * and appends a text box. Confirm validates, then builds a UserMessage whose params come from
 * getRequestParams. While attached, the view listens for orientation events and rebuilds the list,
 * keeping ticked ids and typed text.
 */
package net.garrimex.ui.cs.bottom;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.garrimex.common.GarriMexThemeConfig;
import net.garrimex.common.AppConstants;
import net.garrimex.common.UserProfile;
import net.garrimex.core.net.json.JsonHelper;
import net.garrimex.core.util.bus.EventBus;
import net.garrimex.core.util.bus.Subscribe;
import net.garrimex.core.util.bus.ThreadMode;
import net.garrimex.core.util.bus.event.EventCenter;
import net.garrimex.data.event.OrientationChangeEvent;
import net.garrimex.data.logic.cs.TicketStatusTracker;
import net.garrimex.data.model.rpa.msg.UserMessage;
import net.garrimex.data.model.rpa.step.RPAStep;
import net.garrimex.ui.cs.IServiceEventListener;
import net.garrimex.ui.widget.GarriMexButton;
import net.garrimex.ui.widget.GarriMexRatingBar;
import net.garrimex.ui.widget.GarriMexScrollView;
import net.garrimex.ui.wrapper.TextWatcherWrapper;
import net.garrimex.utils.AppInfoUtil;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.SoftInputUtil;
import net.garrimex.utils.SpUtil;
import net.garrimex.utils.Styles;
import net.garrimex.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class BottomEvaluateServiceView extends BottomBaseView {
    private final LinearLayout llFeedbackLayout;
    protected final RelativeLayout rateLayout;
    protected final GarriMexRatingBar ratingBar;
    protected final GarriMexButton btnConfirm;
    protected TextView tvSkipEvaluation;
    /**
     * Per-grade option lists from the step, looked up by grade; each entry is an object with "id"
     * and "value" strings.
     */
    protected SparseArray<JSONArray> opinionArray;

    /**
     * 0 means no grade chosen yet; confirm is shown ready only when this is above 0.
     */
    private int selectedRateValue = 0;                     // 星级评分
    /**
     * Ticked option ids as strings, in the order they were ticked. Cleared on a grade change but
     * kept across a rebuild, so the new checkboxes can be re-ticked from it.
     */
    protected final List<String> selectedOptionIds = new ArrayList<>();  // 原因选项
    /**
     * Copy of the typed text, used to refill a freshly inflated text box after an orientation
     * rebuild.
     */
    private String inputFeedback = "";                      // 反馈意见
    /**
     * Null until options are first built; each rebuild inflates a new box and replaces this
     * reference.
     */
    private EditText etFeedback;

    public BottomEvaluateServiceView(final Context context) {
        super(context);
        View.inflate(context, ResResolver.getLayoutId("garrimex_bottom_evaluate_service_view"), this);

        // Alpha is 0.6 plus the card alpha, capped at 0.8: a card alpha of 0.1 gives 0.7, and 0.5
        // gives 0.8.
        final int bgColor = Styles.getColorWithAlpha(GarriMexThemeConfig.ColorPalette.cardColor, Math.min(0.6 + GarriMexThemeConfig.ColorPalette.cardAlpha, 0.8));
        rateLayout = findViewById(ResResolver.getViewId("garrimex_rl_rate_layout"));
        rateLayout.setBackgroundColor(bgColor);

        Styles.reRenderTextView(findViewById(ResResolver.getViewId("garrimex_tv_rating_dislike")), ResResolver.getString("garrimex_rate_dissatisfied"));
        Styles.reRenderTextView(findViewById(ResResolver.getViewId("garrimex_tv_rating_like")), ResResolver.getString("garrimex_rate_satisfied"));

        llFeedbackLayout = findViewById(ResResolver.getViewId("garrimex_ll_feedback"));

        ratingBar = findViewById(ResResolver.getViewId("garrimex_rating_bar"));
        if (ratingBar != null) {
            ratingBar.setOnStatusChangedListener(new GarriMexRatingBar.OnStatusChangedListener() {
                @Override
                public void onRateStatusChanged(int grade) {
                    // Options differ per grade, so earlier reasons and text are dropped.
                    // inputFeedback is cleared before the rebuild so prepareFeedbackInput does not
                    // restore old text into the new box.
                    selectedOptionIds.clear();
                    inputFeedback = "";
                    if (etFeedback != null) {
                        etFeedback.setText("");
                    }
                    selectedRateValue = grade;
                    updateConfirmButtonState();
                    if (opinionArray != null) {
                        // If the grade has no entry, get returns null and the layout is only
                        // emptied, with no text box added.
                        resetFeedbackOptions(getContext(), opinionArray.get(grade));
                    }
                    if (mListener != null) {
                        mListener.scrollToBottom();
                    }
                    // Hides the keyboard that may still be open from the old text box.
                    SoftInputUtil.hideSoftInput(context, BottomEvaluateServiceView.this);
                }
            });
        }

        btnConfirm = findViewById(ResResolver.getViewId("garrimex_btn_confirm"));
        btnConfirm.setText(ResResolver.getString("garrimex_yes")).setFullWidth();
        btnConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Message text is the chosen option labels joined by commas, a newline, then the
                // typed text, trimmed: labels "Slow,Rude" with no text give "Slow,Rude", and no
                // labels with text "ok" give "ok".
                onEvaluationConfirmed(selectedRateValue, String.format("%s\n%s",getSelectedOptions(), getInputFeedback()).trim());
            }
        });
        // Grade is still 0 here, so the button starts not ready.
        updateConfirmButtonState();

        tvSkipEvaluation = findViewById(ResResolver.getViewId("garrimex_tv_skip_evaluation"));
        Styles.reRenderTextView(tvSkipEvaluation, ResResolver.getString("garrimex_new_conversation"));
        tvSkipEvaluation.getPaint().setUnderlineText(true);
        // Routes the click to this view's onClick override.
        tvSkipEvaluation.setOnClickListener(this);

        GarriMexScrollView scrollView = findViewById(ResResolver.getViewId("garrimex_scroll_view"));
        // Recomputes the scroll view's height limit for the current layout.
        scrollView.updateMaxHeight();

        SoftInputUtil.hideSoftInput(getContext(), this);
    }

    protected void updateConfirmButtonState() {
        if (btnConfirm != null) {
            // Only shows readiness; submission is still checked again in validateBeforeSubmit.
            btnConfirm.setSubmitReady(selectedRateValue > 0);
        }
    }

    protected int getMaxOptionCount() {
        // A limit from the step wins over the theme default.
        return mStep != null ? mStep.getMaxOptionCount() : GarriMexThemeConfig.EvaluateSettings.maxOptionCount;
    }

    protected void onEvaluationConfirmed(final int rateValue, final String feedback) {
        // Validation shows its own toast on failure, so nothing else happens here.
        if (!validateBeforeSubmit(rateValue)) return;

        // The message is only sent when the network check passes. The stored evaluation entry and
        // the ticket flags below are cleared whether or not it was sent.
        if (AppInfoUtil.validateNetwork(getContext())) {
            UserMessage msg = new UserMessage();
            msg.setRequestType(3);
            msg.setRequestParams(getRequestParams());
            msg.setEvaluateGrade(rateValue);
            msg.setContent(feedback);
            msg.setMsgType(205);
            mListener.onUserAction(msg);
        }
        SpUtil.getInstance().remove(AppConstants.EVALUATION_SP_KEY);
        TicketStatusTracker.resetTicketStatusFlags();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the skip link is handled here; other clicks go to the base class only.
        if (v.getId() == ResResolver.getViewId("garrimex_tv_skip_evaluation")) {
            // Skipping also needs a network and a listener.
            if (AppInfoUtil.validateNetwork(getContext()) && mListener != null) {
                mListener.onUserSkipEvaluation();
            }
        }
    }

    protected boolean validateBeforeSubmit(final int rateValue) {
        boolean isValid = true;
        // A grade of 0 always fails first; the required-option rule is only checked once a grade
        // exists.
        if (rateValue == 0) {
            isValid = false;
            ToastUtil.INSTANCE.makeRawToast(getContext(), ResResolver.getString("garrimex_rate_request"));
        } else if (mStep != null && mStep.isOptionRequired()) {
            if (noOptionsSelected()) {
                isValid = false;
                ToastUtil.INSTANCE.makeRawToast(getContext(), ResResolver.getString("garrimex_select_option"));
            }
        }
        return isValid;
    }

    /**
     * Reads the live text box rather than the saved inputFeedback copy.
     */
    private String getInputFeedback() {
        if (etFeedback != null) {
            return etFeedback.getText().toString();
        }
        return "";
    }

    private View getFeedbackOptionItem(final Context context, final JSONObject json) {
        // The inflated layout must have a CheckBox as its root, or this cast fails.
        CheckBox checkBox = (CheckBox) View.inflate(context, ResResolver.getLayoutId("garrimex_layout_feedback_option"), null);
        final String id = JsonHelper.optString(json, "id");
        Styles.reRenderTextView(checkBox, JsonHelper.optString(json, "value"));

        // Text uses the text color when unchecked and the accent color when checked.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_checked}, // 未选中
                        new int[]{android.R.attr.state_checked}     // 选中
                },
                new int[]{
                        Styles.getColor(GarriMexThemeConfig.ColorPalette.textColor),   // 未选中的颜色
                        Styles.getColor(GarriMexThemeConfig.ColorPalette.accentColor)    // 选中的颜色
                }
        );
        checkBox.setTextColor(colorStateList);
        checkBox.setBackground(getCheckboxBackground(context));
        // Re-ticks ids kept from before a rebuild. This runs before the listener is attached, so
        // re-ticking does not add the id to the list a second time.
        for (int i = 0; i < selectedOptionIds.size(); i++) {
            if (id.equals(selectedOptionIds.get(i))) {
                checkBox.setChecked(true);
                break;
            }
        }
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedOptionIds.add(JsonHelper.optString(json, "id"));
                } else {
                    selectedOptionIds.remove(JsonHelper.optString(json, "id"));
                }
                // With a limit of 3, a fourth tick makes the size 4. setChecked(false) fires this
                // listener again, which removes the id and brings the size back to 3. The remove
                // that follows finds nothing, and the toast reports the limit.
                if (selectedOptionIds.size() > getMaxOptionCount()) {
                    buttonView.setChecked(false);
                    selectedOptionIds.remove(JsonHelper.optString(json, "id"));
                    ToastUtil.INSTANCE.makeRawToast(getContext(), String.format(ResResolver.getString("garrimex_select_max_options_android"), getMaxOptionCount()));
                }
            }
        });
        // Weight 1 lets two items share a landscape row equally.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        layoutParams.bottomMargin = Styles.dpToPx(context, 5f);
        checkBox.setLayoutParams(layoutParams);
        return checkBox;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventComing(EventCenter<?> eventCenter) {
        // Saves the typed text, then rebuilds for the new orientation; the rebuild re-ticks kept
        // ids and refills the text box.
        if (eventCenter instanceof OrientationChangeEvent) {
            if (etFeedback != null) {
                inputFeedback = etFeedback.getText().toString();
                if (opinionArray != null && selectedRateValue > 0) {
                    // Uses the text box's own context, which stays valid across the rebuild.
                    resetFeedbackOptions(etFeedback.getContext(), opinionArray.get(selectedRateValue));
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering only while attached keeps events from reaching a view that is off screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds the request: grade, live typed text, user id and one {id, msg} entry per ticked id
     * that matches an option of the current grade, in tick order. Ids must be numeric strings
     * because they are parsed with Integer.parseInt.
     */
    private JSONObject getRequestParams() {
        JSONArray chooseList = new JSONArray();
        if (opinionArray != null && selectedRateValue > 0) {
            JSONArray options = opinionArray.get(selectedRateValue);
            for (int i = 0; i < selectedOptionIds.size(); i++) {
                String id = selectedOptionIds.get(i);
                // Scans every option for each ticked id, so ids not in this grade's list are
                // skipped.
                for (int j = 0; j < options.length(); j++) {
                    JSONObject json = JsonHelper.getJsonObject(options, j);
                    if (id.equals(JsonHelper.optString(json, "id"))) {
                        String optionText = JsonHelper.optString(json, "value");
                        JSONObject optionJson = JsonHelper.getJsonObject();
                        JsonHelper.put(optionJson, "id", Integer.parseInt(id));
                        JsonHelper.put(optionJson, "msg", optionText);
                        chooseList.put(optionJson);
                    }
                }
            }
        }

        JSONObject requestParams = new JSONObject();
        JsonHelper.put(requestParams, "starIndex", selectedRateValue);
        JsonHelper.put(requestParams, "elseMsg", getInputFeedback());
        JsonHelper.put(requestParams, "chooseList", chooseList);
        JsonHelper.put(requestParams, "userId", UserProfile.userId);
        return requestParams;
    }

    /**
     * Joins labels for ticked ids with commas. Placement follows the id's index in the tick list,
     * so ids [a, b] with labels A and B give "A,B".
     */
    private String getSelectedOptions() {
        StringBuilder sb = new StringBuilder();
        if (opinionArray != null && selectedRateValue > 0) {
            JSONArray options = opinionArray.get(selectedRateValue);
            for (int i = 0; i < selectedOptionIds.size(); i++) {
                String id = selectedOptionIds.get(i);
                for (int j = 0; j < options.length(); j++) {
                    JSONObject json = JsonHelper.getJsonObject(options, j);
                    if (id.equals(JsonHelper.optString(json, "id"))) {
                        sb.append(JsonHelper.optString(json, "value"));
                        if (i != selectedOptionIds.size() -1) {
                            sb.append(",");
                        }
                    }
                }
            }
        }
        return sb.toString();
    }

    // 判断是否一个都没有选中
    private boolean noOptionsSelected() {
        // Collects matching options only to count them; the array is not used after this method.
        JSONArray chooseList = new JSONArray();
        if (opinionArray != null && selectedRateValue > 0) {
            JSONArray options = opinionArray.get(selectedRateValue);
            for (int i = 0; i < selectedOptionIds.size(); i++) {
                String id = selectedOptionIds.get(i);
                for (int j = 0; j < options.length(); j++) {
                    JSONObject json = JsonHelper.getJsonObject(options, j);
                    if (id.equals(JsonHelper.optString(json, "id"))) {
                        chooseList.put(json);
                    }
                }
            }
            // Returns true only when the grade has options and no ticked id matches one. A grade
            // with no options counts as satisfied, so a required-option step still passes.
            if (options != null && options.length() > 0 && chooseList.length() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears the layout, then adds options two per row: five options give rows (0,1), (2,3) and
     * (4).
     */
    private void prepareFeedbackForLandscape(Context context, JSONArray feedbackArray) {
        llFeedbackLayout.removeAllViews();
        if (feedbackArray != null && feedbackArray.length() > 0) {
            for (int i = 0; i < feedbackArray.length(); i += 2) {
                JSONObject opinion1 = JsonHelper.getJsonObject(feedbackArray, i);
                View item1 = getFeedbackOptionItem(context, opinion1);
                LinearLayout.LayoutParams item1LayoutParams = (LinearLayout.LayoutParams) item1.getLayoutParams();
                // The right margin on the first item keeps a gap between the pair.
                item1LayoutParams.rightMargin = Styles.dpToPx(context, 5f);
                item1.setLayoutParams(item1LayoutParams);
                View item2 = null;
                if (i + 1 < feedbackArray.length()) {
                    JSONObject opinion2 = JsonHelper.getJsonObject(feedbackArray, i + 1);
                    item2 = getFeedbackOptionItem(context, opinion2);
                }
                LinearLayout container = new LinearLayout(context);
                container.setOrientation(LinearLayout.HORIZONTAL);
                container.addView(item1);
                if (item2 != null) {
                    container.addView(item2);
                }
                llFeedbackLayout.addView(container);
            }
            // The text box is only added when the grade has at least one option.
            prepareFeedbackInput(context);
        }
    }

    /**
     * Clears the layout, then adds each option on its own row, followed by the text box.
     */
    private void prepareFeedbackForPortrait(Context context, JSONArray feedbackArray) {
        llFeedbackLayout.removeAllViews();
        if (feedbackArray != null && feedbackArray.length() > 0) {
            for (int i = 0; i < feedbackArray.length(); i++) {
                JSONObject opinion = JsonHelper.getJsonObject(feedbackArray, i);
                View item = getFeedbackOptionItem(context, opinion);
                llFeedbackLayout.addView(item);
            }
            prepareFeedbackInput(context);
        }
    }

    /**
     * Inflates a new text box each time it is called, so etFeedback always points at the one now
     * shown.
     */
    private void prepareFeedbackInput(Context context) {
        View container = View.inflate(context, ResResolver.getLayoutId("garrimex_layout_feedback_input"), null);
        // Background is the text color at 10% alpha.
        container.setBackground(Styles.getDrawable(Styles.getColorWithAlpha(GarriMexThemeConfig.ColorPalette.textColor, 0.1f), 8));
        ViewGroup.MarginLayoutParams containerLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        containerLayoutParams.topMargin = Styles.dpToPx(context, 10f);
        container.setLayoutParams(containerLayoutParams);

        etFeedback = container.findViewById(ResResolver.getViewId("garrimex_et_feedback_input"));
        Styles.reRenderTextView(etFeedback, ResResolver.getString("garrimex_rate_additional_feedback_message"));
        // Aligns text to the end side for right-to-left layouts.
        etFeedback.setGravity(Styles.isLayoutRtl(this) ? Gravity.END : Gravity.START);
        // 避免输入框与父容器的滑动冲突
        etFeedback.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        // While the finger is down or moving, the parent scroll container may not
                        // steal the gesture, so the box scrolls its own text; the lock is released
                        // on finger up.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // Returning false lets the EditText still handle the touch itself.
                return false;
            }
        });

        final TextView tvMaxLength = container.findViewById(ResResolver.getViewId("garrimex_tv_max_length"));
        // The counter starts at 0 of the limit.
        Styles.reRenderTextView(tvMaxLength, String.format("0/%s", AppConstants.FEEDBACK_MAX_LENGTH), Styles.getColor(GarriMexThemeConfig.ColorPalette.textColor));
        // The watcher is added before the restore below, so restored text updates the counter.
        etFeedback.addTextChangedListener(new TextWatcherWrapper() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tvMaxLength.setText(String.format("%s/%s", s.length(), AppConstants.FEEDBACK_MAX_LENGTH));
            }
        });
        etFeedback.setMaxHeight(Styles.dpToPx(context, 120));
        // The length filter keeps typed text within the same limit the counter shows.
        etFeedback.setFilters(new InputFilter[]{new InputFilter.LengthFilter(AppConstants.FEEDBACK_MAX_LENGTH)});
        if (!TextUtils.isEmpty(inputFeedback)) {
            etFeedback.setText(inputFeedback);
        }
        llFeedbackLayout.addView(container);
    }

    private void resetFeedbackOptions(Context context, JSONArray array) {
        // Recomputes the scroll view's height limit before the option list is rebuilt.
        GarriMexScrollView scrollView = findViewById(ResResolver.getViewId("garrimex_scroll_view"));
        scrollView.updateMaxHeight();
        // Chooses the layout from the current orientation, which is why orientation events trigger
        // a rebuild.
        if (Styles.isLandscape()) {
            prepareFeedbackForLandscape(context, array);
        } else {
            prepareFeedbackForPortrait(context, array);
        }
    }

    @Override
    public void setBottomViewEventListener(final Bundle bundle, RPAStep rpaStep, IServiceEventListener listener) {
        super.setBottomViewEventListener(bundle, rpaStep, listener);
        if (rpaStep != null) {
            // Options must be stored before the default grade is applied, because applying it
            // builds the list from them.
            opinionArray = rpaStep.getOpinionArray();
            // 初始化rate
            applyDefaultRating(rpaStep.getDefaultStar());
            // The skip link is shown only when the step allows skipping.
            tvSkipEvaluation.setVisibility(rpaStep.isSkipEvaluation() ? View.VISIBLE : View.GONE);
        }
    }

    protected void applyDefaultRating(final int rate) {
        // Unlike a user grade change, this does not clear ticked ids or typed text.
        selectedRateValue = rate;
        ratingBar.setCurrGrade(rate);
        updateConfirmButtonState();
        // A default of 0 leaves the option list empty.
        if (opinionArray != null && selectedRateValue > 0) {
            resetFeedbackOptions(getContext(), opinionArray.get(selectedRateValue));
        }
    }

    /**
     * Builds a rounded rectangle with a 3dp radius and a 1dp stroke, wrapped in a single-layer
     * LayerDrawable.
     */
    public Drawable getBackgroundDrawable(Context context, int color, int strokeColor) {
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setColor(color);
        bgDrawable.setShape(GradientDrawable.RECTANGLE);
        bgDrawable.setCornerRadius(Styles.dpToPx(context, 3));
        bgDrawable.setStroke(Styles.dpToPx(context, 1), strokeColor);
        return new LayerDrawable(new Drawable[]{bgDrawable});
    }

    /**
     * Despite the names, both states are keyed on checked: unchecked is transparent with a faint
     * text-colored border, and checked has a light accent fill with a stronger accent border.
     */
    public Drawable getCheckboxBackground(Context context) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        int normalBgColor = Color.TRANSPARENT;
        int pressedBgColor = Styles.getColorWithAlpha(GarriMexThemeConfig.ColorPalette.accentColor, 0.03f);
        Drawable normalDrawable = getBackgroundDrawable(context, normalBgColor, Styles.getColorWithAlpha(GarriMexThemeConfig.ColorPalette.textColor, 0.1f));
        Drawable pressedDrawable = getBackgroundDrawable(context, pressedBgColor, Styles.getColorWithAlpha(GarriMexThemeConfig.ColorPalette.accentColor, 0.3f));
        stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, normalDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, pressedDrawable);
        return stateListDrawable;
    }
}
