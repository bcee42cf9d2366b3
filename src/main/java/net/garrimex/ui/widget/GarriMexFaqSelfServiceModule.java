package net.garrimex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.garrimex.common.GarriMexThemeConfig;
import net.garrimex.ui.adapter.faq.home.SelfServiceGridAdapter;
import net.garrimex.ui.adapter.faq.home.SelfServiceModuleItem;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.Styles;

/**
 * Reusable FAQ self-service module using a RecyclerView flow layout.
 *
 * <p>Items are laid out in 4 columns by {@code SelfServiceFlowLayoutManager};
 * the inner RecyclerView does not scroll on its own, so the module can be
 * embedded in a parent scroll container.
 */
public class GarriMexFaqSelfServiceModule extends LinearLayout {

    /** Per-row unit height (dp) passed to the flow layout manager. */
    private static final int MIN_ROW_UNIT_HEIGHT_DP = 76;
    /**
     * Items are laid out in four columns.
     */
    private static final int SPAN_COUNT = 4;

    private TextView tvTitle;
    private RecyclerView rvItems;
    private SelfServiceGridAdapter adapter;
    private int gapPx;

    public GarriMexFaqSelfServiceModule(Context context) {
        this(context, null);
    }

    public GarriMexFaqSelfServiceModule(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GarriMexFaqSelfServiceModule(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, ResResolver.getLayoutId("garrimex_layout_faq_self_service_module"), this);

        tvTitle = findViewById(ResResolver.getViewId("garrimex_tv_self_service_title"));
        rvItems = findViewById(ResResolver.getViewId("garrimex_rv_self_service"));

        // The same 8dp gap is passed for both spacing arguments of the layout manager.
        gapPx = Styles.dpToPx(context, 8);
        int unitHeightPx = Styles.dpToPx(context, MIN_ROW_UNIT_HEIGHT_DP);
        rvItems.setLayoutManager(new SelfServiceFlowLayoutManager(SPAN_COUNT, gapPx, gapPx, unitHeightPx));
        // Scrolling is left to the parent scroll container.
        rvItems.setNestedScrollingEnabled(false);
        // Content height changes with the item count, so the size is not fixed.
        rvItems.setHasFixedSize(false);

        adapter = new SelfServiceGridAdapter(context);
        rvItems.setAdapter(adapter);
    }

    /**
     * Hides the module and returns false when self-service is disabled or there are no items.
     * Otherwise it shows the module and returns true.
     */
    public boolean bind(String title, List<SelfServiceModuleItem> items,
                        SelfServiceGridAdapter.OnSelfServiceItemClickListener clickListener) {
        if (!GarriMexThemeConfig.FaqConfig.selfServiceEnabled) {
            setVisibility(GONE);
            return false;
        }
        if (items == null || items.isEmpty()) {
            setVisibility(GONE);
            return false;
        }

        setVisibility(VISIBLE);

        // Re-apply the fill mode, which follows the current configuration.
        RecyclerView.LayoutManager lm = rvItems.getLayoutManager();
        // The fill mode is set before adapter.update so the new items are laid out with it.
        if (lm instanceof SelfServiceFlowLayoutManager) {
            ((SelfServiceFlowLayoutManager) lm).setFillMode(resolveFillMode());
        }

        Styles.reRenderTextView(tvTitle, title, Styles.getColor(GarriMexThemeConfig.ColorPalette.textColor), true, 16);
        Styles.applyBoldTypeface(tvTitle);

        adapter.setOnSelfServiceItemClickListener(clickListener);
        adapter.update(items);

        // Clear any fixed height left from an earlier fallback before measuring again.
        resetInnerRecyclerHeight();
        applySafeHeightFallback();
        return true;
    }

    /**
     * After layout, expands the inner RecyclerView to the flow layout's content height
     * if it was measured smaller than that.
     */
    private void applySafeHeightFallback() {
        // Posted so it runs after the next layout pass, when getContentHeight covers the new
        // items.
        rvItems.post(new Runnable() {
            @Override
            public void run() {
                RecyclerView.LayoutManager lm = rvItems.getLayoutManager();
                if (!(lm instanceof SelfServiceFlowLayoutManager)) return;
                int contentHeight = ((SelfServiceFlowLayoutManager) lm).getContentHeight();
                // A content height of 0 means no height has been computed, so wrap_content is
                // kept.
                if (contentHeight <= 0) return;
                ViewGroup.LayoutParams lp = rvItems.getLayoutParams();
                if (lp == null) return;
                // Uses the larger of the measured and laid-out heights, so the height is only
                // fixed when both fall short of the content.
                int viewHeight = Math.max(rvItems.getMeasuredHeight(), rvItems.getHeight());
                if (viewHeight >= contentHeight) return;
                // Skipping an unchanged height avoids an extra layout request.
                if (lp.height != contentHeight) {
                    lp.height = contentHeight;
                    rvItems.setLayoutParams(lp);
                }
            }
        });
    }

    /** Resets the inner RecyclerView height to wrap_content. */
    private void resetInnerRecyclerHeight() {
        ViewGroup.LayoutParams lp = rvItems.getLayoutParams();
        if (lp == null) return;
        // Only changes the params when needed, to avoid an extra layout request.
        if (lp.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            rvItems.setLayoutParams(lp);
        }
    }

    /**
     * When sequentialFill is true, SEQUENTIAL is used. Otherwise BACKFILL is used.
     */
    private SelfServiceGridPlanner.FillMode resolveFillMode() {
        return GarriMexThemeConfig.FaqConfig.sequentialFill
                ? SelfServiceGridPlanner.FillMode.SEQUENTIAL
                : SelfServiceGridPlanner.FillMode.BACKFILL;
    }
}
