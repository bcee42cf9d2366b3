/*
 * Two pill-shaped buttons for the user's verdict on how a task is handled. Both report to the task
 * listener with goodService true or false, and with identity 1 when the deadline was missed, else
 * 0. The buttons have no text until setupView supplies the counts and the SLA flag. The flag is
 * read at click time, so a later setupView call changes what the next click reports.
 */
package net.garrimex.ui.task.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.garrimex.common.GarriMexThemeConfig;
import net.garrimex.ui.task.ITaskEventListener;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.Styles;

/**
 * The user's feedback on how a task is handled: good or bad service, each with its count. Past its
 * deadline (SLA) the bad button urges the handling; identity is then 1, else 0.
 */
public class TaskUrgingView extends LinearLayout {
    private ITaskEventListener listener;
    private final TextView good;
    private final TextView bad;
    /**
     * Set by setupView and read by both buttons when clicked; false until then.
     */
    private boolean violationSla;

    public TaskUrgingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        good = button(true);
        bad = button(false);
    }

    /**
     * Builds one button and appends it to this row; the constructor builds good first, so good
     * sits at the start.
     */
    private TextView button(final boolean goodService) {
        TextView button = new TextView(getContext());
        int pad = Styles.dpToPx(getContext(), 8);
        button.setPadding(pad * 2, pad, pad * 2, pad);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // For example, after setupView(true, 4, 9) a tap on the bad button calls
                    // onUrged(false, 1).
                    listener.onUrged(goodService, violationSla ? 1 : 0);
                }
            }
        });
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMarginEnd(pad);
        addView(button, lp);
        return button;
    }

    public void setOnTaskEventListener(ITaskEventListener listener) {
        this.listener = listener;
    }

    public void setupView(boolean violationSla, int badFeedbackNum, int goodFeedbackNum) {
        this.violationSla = violationSla;
        int textColor = Styles.getColor(GarriMexThemeConfig.ColorPalette.textColor);
        Styles.reRenderTextView(good, ResResolver.getString("garrimex_rate_satisfied") + " (" + goodFeedbackNum + ")", textColor);
        // Past the deadline the bad button reads as an urge rather than plain dissatisfaction;
        // each label carries its count, such as " (4)".
        Styles.reRenderTextView(bad, ResResolver.getString(violationSla ? "garrimex_urge" : "garrimex_rate_dissatisfied")
                + " (" + badFeedbackNum + ")", textColor);
        // A 999 dp radius is larger than half of any button's height, so both ends are fully
        // round.
        int radius = Styles.dpToPx(getContext(), 999);
        good.setBackground(Styles.getDrawable(Styles.getColorWithAlpha(GarriMexThemeConfig.ColorPalette.accentColor, 0.15), radius));
        bad.setBackground(Styles.getDrawable(Styles.getColorWithAlpha(violationSla ? "#FF4747"
                : GarriMexThemeConfig.ColorPalette.textColor, 0.15), radius));
    }
}
