/*
 * Shows a tappable card with an icon, a title, an optional count, a status pill, a subtitle and a
 * right arrow, or hides it completely. The constructor inflates the layout, looks up the child
 * views and installs one GarriMexOngoingCardDrawable as the root background. bind(OngoingData)
 * then sets visibility and, when the card is shown, reads colors from GarriMexThemeConfig,
 * recolors that drawable and renders each child. Because colors are read again on every bind,
 * calling bind again picks up theme changes.
 */
package net.garrimex.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.garrimex.common.GarriMexThemeConfig;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.Styles;

/**
 * Reusable FAQ "Ongoing" card.
 *
 * <p>Stats row semantics:
 * <ul>
 *   <li>{@code tvCount} -> optional count text.</li>
 *   <li>{@code tvStatus} -> status pill, hidden when there is no status text.</li>
 *   <li>{@code tvSubtitle} -> subtitle beneath the row.</li>
 *   <li>{@code tvTitle} -> bold title.</li>
 * </ul>
 */
public class GarriMexFaqOngoingModule extends RelativeLayout {

    /**
     * Plain holder filled in by the caller; visible set to false hides the whole card whatever the
     * other fields hold.
     */
    public static class OngoingData {
        public boolean visible;
        public String title;
        /** Text rendered in {@code tvCount}. */
        public String countText;
        /** Text rendered in the {@code tvStatus} pill. */
        public String statusText;
        public String subtitle;
        /**
         * Passed to Styles.reRenderImageView in the same form as the arrow's resource name, tinted
         * with the accent color.
         */
        public String icon;
        /**
         * Set on the whole module, so a null value replaces a listener left over from an earlier
         * bind.
         */
        public View.OnClickListener clickListener;
    }

    private RelativeLayout rootLayout;
    private ImageView ivIcon;
    private ImageView ivArrow;
    private TextView tvTitle;
    private TextView tvCount;
    private TextView tvStatus;
    private TextView tvSubtitle;
    /**
     * Kept as a field so that each bind recolors the same background instead of creating a new
     * one.
     */
    private GarriMexOngoingCardDrawable ongoingCardDrawable;

    public GarriMexFaqOngoingModule(Context context) {
        this(context, null);
    }

    public GarriMexFaqOngoingModule(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GarriMexFaqOngoingModule(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, ResResolver.getLayoutId("garrimex_layout_faq_ongoing_module"), this);

        rootLayout = findViewById(ResResolver.getViewId("garrimex_rl_ongoing_root"));
        ivIcon = findViewById(ResResolver.getViewId("garrimex_iv_ongoing_icon"));
        ivArrow = findViewById(ResResolver.getViewId("garrimex_iv_ongoing_arrow"));
        tvTitle = findViewById(ResResolver.getViewId("garrimex_tv_ongoing_title"));
        tvCount = findViewById(ResResolver.getViewId("garrimex_tv_ongoing_count"));
        tvStatus = findViewById(ResResolver.getViewId("garrimex_tv_ongoing_status"));
        tvSubtitle = findViewById(ResResolver.getViewId("garrimex_tv_ongoing_subtitle"));

        // Starts with zero color values; the real colors are applied only when bind calls
        // setColors.
        ongoingCardDrawable = new GarriMexOngoingCardDrawable(context,
                0, 0);
        rootLayout.setBackground(ongoingCardDrawable);
    }

    /**
     * Returns whether the card ends up visible. Null or invisible data sets the module to GONE and
     * leaves the child views as an earlier bind left them.
     */
    public boolean bind(OngoingData data) {
        if (data == null || !data.visible) {
            setVisibility(View.GONE);
            return false;
        }

        setVisibility(View.VISIBLE);
        int cardColor = Styles.getColorWithAlpha(GarriMexThemeConfig.ColorPalette.cardColor, GarriMexThemeConfig.ColorPalette.cardAlpha);
        int accentColor = Styles.getColorWithAlpha(GarriMexThemeConfig.ColorPalette.accentColor, 1.0);
        if (ongoingCardDrawable != null) ongoingCardDrawable.setColors(cardColor, accentColor);

        Styles.reRenderImageView(ivIcon, data.icon, accentColor);
        Styles.reRenderImageView(ivArrow, "garrimex_svg_ic_arrow_right", accentColor);
        // Unlike tvCount, whose fourth argument depends on the text being non-empty, the title and
        // subtitle always pass true.
        Styles.reRenderTextView(tvTitle, data.title, Styles.getColor(GarriMexThemeConfig.ColorPalette.textColor), true, 16);
        Styles.applyBoldTypeface(tvTitle);
        renderOptionalText(tvCount, data.countText, 12, Styles.getColor(GarriMexThemeConfig.ColorPalette.recommendColor));
        // The pill decides its own visibility from statusText.
        applyOngoingStatusTag(tvStatus, data.statusText);
        Styles.reRenderTextView(tvSubtitle, data.subtitle, Styles.getColor(GarriMexThemeConfig.ColorPalette.textColor), true, 14);
        setOnClickListener(data.clickListener);
        return true;
    }

    private static void applyOngoingStatusTag(TextView target, String text) {
        if (target == null) return;
        if (TextUtils.isEmpty(text)) {
            target.setVisibility(GONE);
            return;
        }
        target.setVisibility(VISIBLE);
        int textColor = Styles.getColor(GarriMexThemeConfig.ColorPalette.recommendColor);
        int fillColor = Styles.getColorWithAlpha(GarriMexThemeConfig.ColorPalette.recommendColor, 0.3f);
        Styles.reRenderTextView(target, text, textColor, true, 12);
        target.setIncludeFontPadding(false);
        target.setSingleLine(true);
        target.setMinHeight(Styles.dpToPx(target.getContext(), 20));
        target.setGravity(android.view.Gravity.CENTER);
        target.setBackground(Styles.getDrawable(fillColor, 999));
    }

    /**
     * The fourth argument is true only for non-empty text; for example, a countText of "" or null
     * passes false.
     */
    private void renderOptionalText(TextView target, String text, int textSizeSp, int color) {
        Styles.reRenderTextView(target, text, color, !TextUtils.isEmpty(text), textSizeSp);
    }
}
