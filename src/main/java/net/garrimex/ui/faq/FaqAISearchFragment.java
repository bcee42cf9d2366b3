/*
 * Shows an AI-generated answer to a help-center query by switching among four mutually exclusive
 * panels: a default prompt, a loading spinner, an empty result and an answer card.
 * initEventAndData looks up every view by resource name, styles the views from the theme palette,
 * wires the two contact entrances and starts on the default panel. onQuery is the entry point. An
 * empty query returns to the default panel. Any other query shows the loading panel and asks the
 * presenter for an answer. onAISearchAnswerLoaded and onAISearchAnswerFailed then replace the
 * loading panel with the result or the empty panel. All view fields are set in one pass during
 * initialization and are null-checked on every later use.
 */
package net.garrimex.ui.faq;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.garrimex.common.GarriMexThemeConfig;
import net.garrimex.data.logic.faq.FaqPresenter;
import net.garrimex.data.track.statistic.StatisticTracker;
import net.garrimex.ui.widget.GarriMexEvaluateView;
import net.garrimex.ui.widget.GarriMexServiceEntrance;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.Styles;

/**
 * Each view field stays null when the layout has no view with the looked-up id, so every method
 * guards each use.
 */
public class FaqAISearchFragment extends BaseFaqFragment<FaqPresenter> {

    private View defaultState;
    private View loadingState;
    private View emptyState;
    private View resultState;

    private TextView tvDefaultHint;
    private TextView tvLoading;
    private TextView tvQuestion;
    private TextView tvAnswer;
    private TextView tvRecommend;
    private TextView tvGenerated;
    private TextView tvEmptyHint;
    private TextView tvEmptySubHint;

    private ImageView ivGenerated;
    private ImageView ivEmpty;
    private View vGeneratedQuote;

    private ProgressBar pbLoading;
    private View resultCard;
    private GarriMexServiceEntrance btnResultContact;
    private GarriMexServiceEntrance btnEmptyContact;
    private GarriMexEvaluateView evaluateView;

    /**
     * The bundle goes through setArguments, so the framework restores it when it recreates the
     * fragment.
     */
    public static FaqAISearchFragment newInstance(Bundle bundle) {
        FaqAISearchFragment fragment = new FaqAISearchFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return ResResolver.getLayoutId("garrimex_fra_search_ai");
    }

    @Override
    protected int getLoadingTargetViewId() {
        return ResResolver.getViewId("garrimex_fl_ai_search_content");
    }

    @Override
    protected void initEventAndData(View rootView) {
        // The screen view is recorded once for each initialization, before any view lookup.
        StatisticTracker.getInstance().showHelpCenterAISearch();
        View root = get("garrimex_rl_ai_search");
        if (root != null) {
            // A transparent root lets whatever is behind the fragment show through.
            root.setBackgroundColor(Color.TRANSPARENT);
        }

        defaultState = get("garrimex_ll_ai_search_default");
        loadingState = get("garrimex_ll_ai_search_loading");
        emptyState = get("garrimex_ll_ai_search_empty");
        resultState = get("garrimex_ll_ai_search_result");

        tvDefaultHint = get("garrimex_tv_ai_search_default_hint");
        tvLoading = get("garrimex_tv_ai_search_loading");
        pbLoading = get("garrimex_pb_ai_search");
        tvQuestion = get("garrimex_tv_ai_search_question");
        tvAnswer = get("garrimex_tv_ai_search_answer");
        tvRecommend = get("garrimex_tv_ai_search_recommend");
        vGeneratedQuote = get("garrimex_v_ai_generated_quote");
        ivGenerated = get("garrimex_iv_ai_generated");
        tvGenerated = get("garrimex_tv_ai_generated");
        ivEmpty = get("garrimex_iv_ai_search_empty");
        tvEmptyHint = get("garrimex_tv_ai_search_empty_hint");
        tvEmptySubHint = get("garrimex_tv_ai_search_empty_sub_hint");
        resultCard = get("garrimex_ll_ai_result_card");
        btnResultContact = get("garrimex_btn_ai_search_contact_result");
        btnEmptyContact = get("garrimex_btn_ai_search_contact_empty");
        evaluateView = get("garrimex_evaluate_ai_search");

        // Styling and entrance setup come first, and showDefaultState runs last, so the first
        // visible panel is the prompt with all views already styled.
        prepareDefaultStyle();
        prepareResultStyle();
        setupServiceEntrances();
        showDefaultState();
    }

    /**
     * Tints the static icons and fills the hint texts with localized strings. The empty-state icon
     * uses the text color at 40% alpha, so it looks fainter than the hints.
     */
    private void prepareDefaultStyle() {
        ImageView ivDefault = get("garrimex_iv_ai_search_default");
        if (ivDefault != null) {
            Styles.reRenderImageView(ivDefault, "garrimex_svg_ic_ai_search",
                    Styles.getColor(GarriMexThemeConfig.ColorPalette.textColor));
        }
        if (tvDefaultHint != null) {
            Styles.reRenderTextView(tvDefaultHint, ResResolver.getString("garrimex_ai_search_answer"));
        }
        if (tvLoading != null) {
            Styles.reRenderTextView(tvLoading, ResResolver.getString("garrimex_ai_generating"));
        }
        if (ivEmpty != null) {
            Styles.reRenderImageView(ivEmpty, "garrimex_svg_ic_search_empty",
                    Styles.getColorWithAlpha(GarriMexThemeConfig.ColorPalette.textColor, 0.4f));
        }
        if (tvEmptyHint != null) {
            Styles.reRenderTextView(tvEmptyHint, ResResolver.getString("garrimex_no_answer_found"), true);
        }
        if (tvEmptySubHint != null) {
            Styles.reRenderTextView(tvEmptySubHint, ResResolver.getString("garrimex_more_help"),
                    Styles.getColor(GarriMexThemeConfig.ColorPalette.textColor), true, 16);
        }
        if (pbLoading != null && pbLoading.getIndeterminateDrawable() != null) {
            // mutate() gives this progress bar its own drawable state, so the accent tint does not
            // spread to other views sharing the same drawable.
            pbLoading.getIndeterminateDrawable().mutate().setColorFilter(
                    Styles.getColor(GarriMexThemeConfig.ColorPalette.accentColor),
                    PorterDuff.Mode.SRC_IN
            );
        }
    }

    private void prepareResultStyle() {
        if (resultCard != null) {
            int color = Styles.getColorWithAlpha(GarriMexThemeConfig.ColorPalette.cardColor, GarriMexThemeConfig.ColorPalette.cardAlpha);
            // The card uses the theme card color at the theme card alpha, with 12dp corners
            // converted to pixels for this device.
            resultCard.setBackground(Styles.getDrawable(color, Styles.dpToPx(getContext(), 12F)));
        }

        if (tvRecommend != null) {
            int textColor = Styles.getColor(GarriMexThemeConfig.ColorPalette.recommendColor);
            int bgColor = Styles.getColorWithAlpha(GarriMexThemeConfig.ColorPalette.recommendColor, 0.3f);
            tvRecommend.setBackground(Styles.getDrawable(bgColor, 999));
            Styles.reRenderTextView(tvRecommend, ResResolver.getString("garrimex_recommended_answers"), textColor, true, 11);
        }

        if (tvQuestion != null) {
            // The question line is never shown; the card displays only the answer.
            tvQuestion.setVisibility(View.GONE);
        }
        if (tvAnswer != null) {
            // The answer starts as empty text, so the card holds nothing until an answer is bound.
            Styles.reRenderTextView(tvAnswer, "", Styles.getColor(GarriMexThemeConfig.ColorPalette.textColor), true, 14);
        }

        if (vGeneratedQuote != null) {
            int quoteColor = Styles.getColorWithAlpha(GarriMexThemeConfig.ColorPalette.textColor, 0.35f);
            vGeneratedQuote.setBackground(Styles.getDrawable(quoteColor, 999));
        }
        if (ivGenerated != null) {
            Styles.reRenderImageView(ivGenerated, "garrimex_svg_ic_ai",
                    Styles.getColorWithAlpha(GarriMexThemeConfig.ColorPalette.textColor, 0.6f));
        }
        if (tvGenerated != null) {
            Styles.reRenderTextView(tvGenerated, ResResolver.getString("garrimex_ai_generated"),
                    Styles.getColorWithAlpha(GarriMexThemeConfig.ColorPalette.textColor, 0.6f), true, 12);
        }
    }

    /**
     * Both contact buttons receive the same config bundle. If there is no flow listener, setup is
     * skipped and both buttons stay unconfigured.
     */
    private void setupServiceEntrances() {
        Bundle configBundle = getSearchEntranceBundle();

        if (btnResultContact != null && getFaqFlowListener() != null) {
            btnResultContact.setup(configBundle, getFaqFlowListener(), this);
        }
        if (btnEmptyContact != null && getFaqFlowListener() != null) {
            btnEmptyContact.setup(configBundle, getFaqFlowListener(), this);
        }
    }

    private Bundle getSearchEntranceBundle() {
        Bundle bundle = getMergedBundle();
        // These two flags are written over the merged arguments, so the entrances here never show
        // the tip or the large button, whatever the caller passed.
        bundle.putBoolean("faq_cs_entrance_show_tip", false);
        bundle.putBoolean("faq_cs_entrance_large_button", false);
        return bundle;
    }

    public void onQuery(String query) {
        // Resetting first stops a rating given to the previous answer from carrying over to the
        // next query.
        resetEvaluateState();
        // TextUtils.isEmpty treats both null and "" as empty. Either one returns the screen to the
        // prompt and sends no request.
        if (TextUtils.isEmpty(query)) {
            showDefaultState();
        } else {
            showLoadingState();
            mPresenter.goFetchAISearchAnswer(query);
        }
    }

    private void resetEvaluateState() {
        if (evaluateView != null) {
            evaluateView.setEvaluateState(GarriMexEvaluateView.STATE_INITIAL);
        }
    }

    /**
     * A result that arrives while the fragment is not visible is dropped, so the panel stays as it
     * was. An empty or null answer counts as "no answer", the same as a failure.
     */
    public void onAISearchAnswerLoaded(String questionStr, String answer, String faqId) {
        if (!isVisible()) {
            return;
        }

        if (TextUtils.isEmpty(answer)) {
            showEmptyState();
            return;
        }

        if (evaluateView != null) {
            // The evaluate view is tied to the question and the FAQ id of this answer, and its
            // state goes back to initial, so a new answer can be rated again.
            evaluateView.setFaqData(questionStr, faqId, "");
            evaluateView.setEvaluateState(GarriMexEvaluateView.STATE_INITIAL);
        }

        if (tvQuestion != null) {
            tvQuestion.setVisibility(View.GONE);
        }
        if (tvAnswer != null) {
            // The answer is drawn bold at 14 in the theme text color, the same style
            // prepareResultStyle gave the empty placeholder.
            Styles.reRenderTextView(tvAnswer, answer,
                    Styles.getColor(GarriMexThemeConfig.ColorPalette.textColor), true, 14);
        }

        showResultState();
    }

    /**
     * A failure shows the same empty panel as an empty answer, which offers the contact entrance.
     */
    public void onAISearchAnswerFailed() {
        if (!isVisible()) {
            return;
        }
        showEmptyState();
    }

    /**
     * Each of the four show methods makes exactly one panel visible and hides the other three, so
     * at most one state is on screen.
     */
    private void showDefaultState() {
        if (defaultState != null) {
            defaultState.setVisibility(View.VISIBLE);
        }
        if (loadingState != null) {
            loadingState.setVisibility(View.GONE);
        }
        if (emptyState != null) {
            emptyState.setVisibility(View.GONE);
        }
        if (resultState != null) {
            resultState.setVisibility(View.GONE);
        }
    }

    private void showLoadingState() {
        if (defaultState != null) {
            defaultState.setVisibility(View.GONE);
        }
        if (loadingState != null) {
            loadingState.setVisibility(View.VISIBLE);
        }
        if (emptyState != null) {
            emptyState.setVisibility(View.GONE);
        }
        if (resultState != null) {
            resultState.setVisibility(View.GONE);
        }
    }

    private void showEmptyState() {
        if (defaultState != null) {
            defaultState.setVisibility(View.GONE);
        }
        if (loadingState != null) {
            loadingState.setVisibility(View.GONE);
        }
        if (emptyState != null) {
            emptyState.setVisibility(View.VISIBLE);
        }
        if (resultState != null) {
            resultState.setVisibility(View.GONE);
        }
    }

    private void showResultState() {
        if (defaultState != null) {
            defaultState.setVisibility(View.GONE);
        }
        if (loadingState != null) {
            loadingState.setVisibility(View.GONE);
        }
        if (emptyState != null) {
            emptyState.setVisibility(View.GONE);
        }
        if (resultState != null) {
            resultState.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the entrance setup again on every resume, so the buttons pick up the current flow
        // listener and bundle, including one that was missing at creation.
        setupServiceEntrances();
    }
}
