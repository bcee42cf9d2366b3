/*
 * Shows a question above a row of Yes and No buttons. Each button reports its fixed answer to the
 * task listener, true for Yes and false for No. Clicks made before setTaskEventListener are
 * dropped. The view neither hides nor disables itself after an answer, so the listener can be
 * called more than once.
 */
package net.garrimex.ui.task.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.garrimex.common.GarriMexThemeConfig;
import net.garrimex.ui.task.ITaskEventListener;
import net.garrimex.ui.widget.GarriMexButton;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.Styles;

/**
 * Asks whether the finished task solved the problem; the answer goes to the listener.
 */
public class TaskResolveConfirmView extends LinearLayout {
    private ITaskEventListener listener;

    public TaskResolveConfirmView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int pad = Styles.dpToPx(context, 16);
        setPadding(pad, pad, pad, pad);
        TextView question = new TextView(context);
        Styles.reRenderTextView(question, ResResolver.getString("garrimex_task_resolved_question"),
                Styles.getColor(GarriMexThemeConfig.ColorPalette.textColor), true, 15);
        addView(question);
        LinearLayout buttons = new LinearLayout(context);
        addView(buttons);
        answer(buttons, "garrimex_yes", true);
        answer(buttons, "garrimex_no", false);
    }

    /**
     * Adds one answer button; each of its clicks sends the resolved value captured here.
     */
    private void answer(LinearLayout buttons, String label, final boolean resolved) {
        GarriMexButton button = new GarriMexButton(getContext()).useSmallSize().setText(ResResolver.getString(label));
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onResolutionSelected(resolved);
                }
            }
        });
        // Zero width with weight 1 gives the two buttons equal halves of the row.
        LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        lp.setMargins(8, 16, 8, 0);
        buttons.addView(button, lp);
    }

    public void setTaskEventListener(ITaskEventListener listener) {
        this.listener = listener;
    }
}
