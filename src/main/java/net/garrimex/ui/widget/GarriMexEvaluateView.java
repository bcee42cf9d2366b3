/*
 * A prompt with Yes and No choices. Tapping a choice moves the view to that state, which swaps the
 * prompt for a thank-you text and hides both choices. Every call to setEvaluateState reapplies
 * visibility from the FAQ-evaluation switch, so the view stays hidden while that switch is off.
 */
package net.garrimex.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.garrimex.common.GarriMexThemeConfig;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.Styles;

/**
 * "Was this helpful?" under a FAQ answer: Yes / No, then the thanks for the choice. State 1 asks,
 * 2 was helpful, 3 was not. Hidden when FAQ evaluation is off.
 */
public class GarriMexEvaluateView extends LinearLayout {
    public static final int STATE_INITIAL = 1;
    public static final int STATE_HELPFUL = 2;
    public static final int STATE_UNHELPFUL = 3;
    private final TextView prompt;
    private final TextView yes;
    private final TextView no;
    private String question;
    private String faqId;

    public GarriMexEvaluateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        prompt = new TextView(context);
        addView(prompt, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        yes = choice(STATE_HELPFUL);
        no = choice(STATE_UNHELPFUL);
        setEvaluateState(STATE_INITIAL);
    }

    /**
     * Each choice carries the state it leads to; a click only changes this view's state and
     * reports nothing elsewhere.
     */
    private TextView choice(final int state) {
        TextView choice = new TextView(getContext());
        int pad = Styles.dpToPx(getContext(), 8);
        choice.setPadding(pad, pad / 2, pad, pad / 2);
        choice.setOnClickListener(v -> setEvaluateState(state));
        addView(choice);
        return choice;
    }

    /** The answer that is evaluated. */
    public void setFaqData(String question, String faqId, String extra) {
        this.question = question;
        this.faqId = faqId;
    }

    public void setEvaluateState(int state) {
        setVisibility(GarriMexThemeConfig.OptionLimits.enableFaqEvaluation ? VISIBLE : GONE);
        int color = Styles.getColor(GarriMexThemeConfig.ColorPalette.textColor);
        // Every state other than helpful, unhelpful included, picks the negative thanks text.
        String thanks = state == STATE_HELPFUL ? GarriMexThemeConfig.OptionLimits.positiveFeedback
                : GarriMexThemeConfig.OptionLimits.negativeFeedback;
        // The initial state shows the question. Other states show the configured thanks, or a
        // generic thanks when it is empty: state 3 with no negativeFeedback set shows
        // "garrimex_thanks_feedback".
        Styles.reRenderTextView(prompt, state == STATE_INITIAL ? ResResolver.getString("garrimex_helpful_article")
                : TextUtils.isEmpty(thanks) ? ResResolver.getString("garrimex_thanks_feedback") : thanks, color);
        Styles.reRenderTextView(yes, ResResolver.getString("garrimex_yes"), Styles.getColor(GarriMexThemeConfig.ColorPalette.accentColor));
        Styles.reRenderTextView(no, ResResolver.getString("garrimex_no"), Styles.getColor(GarriMexThemeConfig.ColorPalette.accentColor));
        // The choices show only while asking, so no second answer can be given until the state is
        // set back to initial.
        yes.setVisibility(state == STATE_INITIAL ? VISIBLE : GONE);
        no.setVisibility(state == STATE_INITIAL ? VISIBLE : GONE);
    }
}
