package net.garrimex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.garrimex.common.GarriMexThemeConfig;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.Styles;

/**
 * A task's steps in a row, those reached in the accent colour and the current one bold, over how
 * long the task has stayed in its current step.
 */
public class StepView extends LinearLayout {
    private final LinearLayout steps;
    private final TextView stay;
    private boolean finished;

    public StepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        steps = new LinearLayout(context);
        addView(steps);
        stay = new TextView(context);
        addView(stay);
    }

    public void update(long stayTime, List<String> statusList, int status) {
        steps.removeAllViews();
        for (int i = 0; i < statusList.size(); i++) {
            TextView step = new TextView(getContext());
            String color = i <= status ? GarriMexThemeConfig.ColorPalette.accentColor : GarriMexThemeConfig.ColorPalette.textColor;
            Styles.reRenderTextView(step, (i > 0 ? " \u203a " : "") + statusList.get(i),
                    Styles.getColorWithAlpha(color, i <= status ? 1 : 0.4), i == status, 14);
            steps.addView(step);
        }
        finished = !statusList.isEmpty() && status >= statusList.size() - 1;
        Styles.reRenderTextView(stay, String.format(ResResolver.getString("garrimex_task_stay_time"), stayTime / 3600000),
                Styles.getColorWithAlpha(GarriMexThemeConfig.ColorPalette.textColor, 0.55));
        stay.setVisibility(finished ? GONE : VISIBLE);
    }

    /** True when the current step is the last. */
    public boolean isFinished() {
        return finished;
    }
}
