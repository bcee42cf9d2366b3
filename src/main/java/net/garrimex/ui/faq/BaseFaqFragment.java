package net.garrimex.ui.faq;

import android.app.Activity;
import android.os.Bundle;

import net.garrimex.core.ui.BaseFragment;

/**
 * Base of the FAQ screens: they share the host's FAQ configuration and its flow listener.
 */
public abstract class BaseFaqFragment<P> extends BaseFragment<P> {

    /** A new bundle: the host's FAQ configuration (its intent extras) overlaid by this page's arguments. */
    protected Bundle getMergedBundle() {
        Bundle bundle = new Bundle();
        Activity activity = getActivity();
        if (activity != null && activity.getIntent() != null && activity.getIntent().getExtras() != null) {
            bundle.putAll(activity.getIntent().getExtras());
        }
        if (getArguments() != null) {
            bundle.putAll(getArguments());
        }
        return bundle;
    }

    /** The host, when it takes the FAQ pages' requests; else null. */
    protected IFaqFlowListener getFaqFlowListener() {
        Activity activity = getActivity();
        return activity instanceof IFaqFlowListener ? (IFaqFlowListener) activity : null;
    }
}
