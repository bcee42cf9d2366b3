package net.garrimex.ui.cs.bottom;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import net.garrimex.data.model.rpa.step.RPAStep;
import net.garrimex.ui.cs.IServiceEventListener;

/**
 * Base of the conversation's bottom panels: a vertical layout that knows the bot's current step and
 * the screen to tell of the user's actions.
 */
public class BottomBaseView extends LinearLayout implements View.OnClickListener {
    protected RPAStep mStep;
    protected IServiceEventListener mListener;
    protected Bundle mBundle;

    public BottomBaseView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setBottomViewEventListener(Bundle bundle, RPAStep rpaStep, IServiceEventListener listener) {
        mBundle = bundle;
        mStep = rpaStep;
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
    }
}
