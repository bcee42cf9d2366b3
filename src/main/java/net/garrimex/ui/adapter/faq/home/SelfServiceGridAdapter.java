/*
 * Fills a RecyclerView of self-service tiles from SelfServiceModuleItem objects and tells
 * SelfServiceFlowLayoutManager how many width and height units each tile spans. On each bind it
 * resolves colors, using item values when the advanced style flag is on and the theme palette
 * otherwise. It then sets a rounded background, may swap in a remote image loaded with Glide,
 * shows or hides the icon, matches the title margin to it and wires the click to the listener. The
 * adapter owns its item list: update copies the entries into it and rebinds everything.
 */
package net.garrimex.ui.adapter.faq.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.garrimex.common.GarriMexThemeConfig;
import net.garrimex.core.ui.glide.Glide;
import net.garrimex.core.ui.glide.request.animation.GlideAnimation;
import net.garrimex.core.ui.glide.request.target.SimpleTarget;
import net.garrimex.ui.widget.SelfServiceFlowLayoutManager;
import net.garrimex.utils.DomainSupportHelper;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.Styles;

public class SelfServiceGridAdapter extends RecyclerView.Adapter<SelfServiceGridAdapter.SelfServiceViewHolder>
        implements SelfServiceFlowLayoutManager.SpanSizeProvider {
    /**
     * Corner radius shared by the color and image backgrounds, converted to pixels on each bind,
     * so both backgrounds have the same shape.
     */
    private static final float ITEM_BG_CORNER_RADIUS_DP = 4f;

    public interface OnSelfServiceItemClickListener {
        void onSelfServiceItemClick(SelfServiceModuleItem item);
    }

    private final Context context;
    /**
     * Adapter-owned list, so the caller's list can change afterwards without changing what is
     * shown until the next update.
     */
    private final List<SelfServiceModuleItem> items = new ArrayList<>();
    /**
     * May stay null, and clicks then do nothing.
     */
    private OnSelfServiceItemClickListener clickListener;

    public SelfServiceGridAdapter(Context context) {
        this.context = context;
    }

    public void setOnSelfServiceItemClickListener(OnSelfServiceItemClickListener listener) {
        this.clickListener = listener;
    }

    public void update(List<SelfServiceModuleItem> newItems) {
        // Clearing first means a null argument empties the grid rather than keeping the old tiles.
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        // Every tile is rebound, since no per-item changes are tracked.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemWidthUnits(int position) {
        // Out-of-range positions report one unit, so a layout manager that asks around an update
        // gets a usable size instead of an IndexOutOfBoundsException.
        if (position < 0 || position >= items.size()) {
            return 1;
        }
        // The item's value is returned unchecked; a new item starts at 1.
        return items.get(position).widthUnits;
    }

    @Override
    public int getItemHeightUnits(int position) {
        // Same one-unit fallback as the width lookup.
        if (position < 0 || position >= items.size()) {
            return 1;
        }
        return items.get(position).heightUnits;
    }

    @Override
    public SelfServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for its layout params but not attached, because RecyclerView
        // attaches the view itself.
        View itemView = LayoutInflater.from(context).inflate(
                ResResolver.getLayoutId("garrimex_ada_faq_self_service_item"),
                parent,
                false);
        return new SelfServiceViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final SelfServiceViewHolder holder, int position) {
        // Looked up once, and the click handler below keeps this same item, so a click reports the
        // item that was bound and not whatever holds the position later.
        final SelfServiceModuleItem item = items.get(position);
        int bgColor = resolveItemBgColor(item);
        int textColor = resolveItemTextColor(item);
        // The icon tint falls back to the resolved text color, so with no iconColor the icon
        // matches the title.
        int iconColor = resolveItemIconColor(item);

        // The background is set before the icon and title, so a recycled view never keeps another
        // item's background.
        bindItemBackground(holder, item, bgColor);

        // Render icon first, then adjust title margin according to icon visibility
        boolean iconVisible = bindSelfServiceIcon(holder.iconView, item.icon, iconColor);
        adjustTitleSpacing(holder.textView, iconVisible);

        Styles.reRenderTextView(holder.textView, item.title, textColor, true, 14);

        holder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still receives
                // clicks.
                if (clickListener != null) {
                    clickListener.onSelfServiceItemClick(item);
                }
            }
        });
    }

    /**
     * Bind the item icon to the ImageView. SVG icons (garrimex_svg_ prefix) are re-rendered with the
     * given tint color; other icon paths are loaded via Styles.loadIcon. Hidden when the
     * icon path is empty.
     *
     * @param iconView target ImageView
     * @param iconPath icon path; may be an "garrimex_svg_" local SVG id or another icon path
     * @param iconTint tint color used for SVG icons; ignored for non-SVG icons
     * @return true when the ImageView is now visible (icon present)
     */
    private boolean bindSelfServiceIcon(ImageView iconView, String iconPath, int iconTint) {
        // A null view reports the icon as hidden, which makes adjustTitleSpacing set the title
        // margin to 0.
        if (iconView == null) {
            return false;
        }
        if (TextUtils.isEmpty(iconPath)) {
            iconView.setVisibility(View.GONE);
            // Clearing the drawable stops a hidden, recycled view from keeping the previous item's
            // image.
            iconView.setImageDrawable(null);
            return false;
        }
        iconView.setVisibility(View.VISIBLE);
        // Only "garrimex_svg_" ids get the tint. Other icons are loaded from their path and any
        // color filter is cleared, so a tint left on a recycled view doesn't colour them.
        if (iconPath.startsWith("garrimex_svg_")) {
            Styles.reRenderImageView(iconView, iconPath, iconTint, false);
        } else {
            Styles.loadIcon(iconView, iconPath, true, "garrimex_svg_ic_placeholder", false, false);
            iconView.clearColorFilter();
        }
        return true;
    }

    /**
     * Adjust title TextView top margin based on whether the icon is visible.
     * When the icon is shown, apply 8dp spacing between icon and title.
     * When the icon is hidden, reset the margin to 0.
     *
     * @param titleView  the TextView displaying the item title
     * @param iconVisible whether the icon ImageView is currently visible
     */
    private void adjustTitleSpacing(TextView titleView, boolean iconVisible) {
        if (titleView == null) {
            return;
        }
        ViewGroup.LayoutParams params = titleView.getLayoutParams();
        if (!(params instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) params;
        int desiredTopMargin = iconVisible ? Styles.dpToPx(titleView.getContext(), 8f) : 0;
        // An unchanged margin returns early and skips setLayoutParams, which would request a new
        // layout.
        if (margin.topMargin == desiredTopMargin) {
            return;
        }
        margin.topMargin = desiredTopMargin;
        titleView.setLayoutParams(margin);
    }

    private void bindItemBackground(final SelfServiceViewHolder holder, SelfServiceModuleItem item, int defaultBgColor) {
        final int radiusPx = Styles.dpToPx(context, ITEM_BG_CORNER_RADIUS_DP);
        // The plain rounded color is always set first, so a tile that loses its image on rebinding
        // shows the color at once.
        holder.itemContainer.setBackground(Styles.getDrawable(defaultBgColor, radiusPx));

        // The image path is taken only when the advanced style flag is on, bgOptions is 2 and
        // bgImage is not empty. Every other case clears the tag, so an image still loading for
        // this view is thrown away when it arrives.
        if (!isAdvancedStyleEnabled() || item == null || item.bgOptions != 2 || TextUtils.isEmpty(item.bgImage)) {
            holder.itemContainer.setTag(null);
            return;
        }

        final String imageUrl = DomainSupportHelper.getAdjustedUrl(item.bgImage);
        // The tag records which URL this view now expects, and it is checked when the bitmap
        // arrives.
        holder.itemContainer.setTag(imageUrl);
        Glide.with(holder.itemView.getContext())
                .load(imageUrl)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        Object tag = holder.itemContainer.getTag();
                        // Guards against late loads on recycled views: if the holder was bound to
                        // image A and then rebound to image B or to no image, A's callback sees a
                        // different tag or null and drops its bitmap.
                        if (!(tag instanceof String) || !TextUtils.equals(imageUrl, (String) tag)) {
                            return;
                        }
                        // Only here does the image replace the color background; until then the
                        // color set above shows.
                        holder.itemContainer.setBackground(createRoundedBitmapBackground(resource, radiusPx));
                    }
                });
    }

    private RoundedBitmapDrawable createRoundedBitmapBackground(Bitmap bitmap, int radiusPx) {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        // Uses the same radius as the color background, so a tile keeps its shape when the image
        // arrives.
        drawable.setCornerRadius(radiusPx);
        return drawable;
    }

    private int resolveItemBgColor(SelfServiceModuleItem item) {
        boolean advancedEnabled = isAdvancedStyleEnabled();
        // The item color is honored only with the advanced style; when it is empty, the theme card
        // color is used.
        String colorStr = advancedEnabled && !TextUtils.isEmpty(item.bgColor)
                ? item.bgColor
                : GarriMexThemeConfig.ColorPalette.cardColor;
        // The item alpha applies only when it is zero or more, and it is clamped to 0..1: 1.4
        // becomes 1 and 0.25 stays 0.25. The default of -1 selects the theme card alpha.
        float alpha = advancedEnabled && item.bgAlpha >= 0
                ? Math.max(0, Math.min(1, item.bgAlpha))
                : (float) GarriMexThemeConfig.ColorPalette.cardAlpha;

        // Three attempts run in order: the chosen color and alpha, then the theme card color and
        // alpha, then a fixed literal at full opacity. A bad item color therefore falls back here
        // instead of throwing.
        try {
            return Styles.getColorWithAlpha(colorStr, alpha);
        } catch (Exception e) {
            try {
                return Styles.getColorWithAlpha(GarriMexThemeConfig.ColorPalette.cardColor,
                        GarriMexThemeConfig.ColorPalette.cardAlpha);
            } catch (Exception ignored) {
                return Styles.getColorWithAlpha("#F2F3F4", 1.0);
            }
        }
    }

    private int resolveItemTextColor(SelfServiceModuleItem item) {
        // An item color that cannot be parsed is ignored and the theme text color is used, because
        // Color.parseColor throws IllegalArgumentException for such input.
        if (isAdvancedStyleEnabled() && !TextUtils.isEmpty(item.textColor)) {
            try {
                return Color.parseColor(item.textColor);
            } catch (Exception ignored) {
            }
        }
        return Styles.getColor(GarriMexThemeConfig.ColorPalette.textColor);
    }

    private int resolveItemIconColor(SelfServiceModuleItem item) {
        // Same rule for the icon: an empty or bad iconColor falls back to the text color chain,
        // which may itself return the item's textColor.
        if (isAdvancedStyleEnabled() && !TextUtils.isEmpty(item.iconColor)) {
            try {
                return Color.parseColor(item.iconColor);
            } catch (Exception ignored) {
            }
        }
        return resolveItemTextColor(item);
    }

    /**
     * Read on every call, so a change to the flag takes effect at the next bind without rebuilding
     * the adapter.
     */
    private boolean isAdvancedStyleEnabled() {
        return GarriMexThemeConfig.StyleConfig.advancedStyleEnabled;
    }

    /**
     * Holds the three views found once per inflated tile, so binding does no id lookups.
     */
    static class SelfServiceViewHolder extends RecyclerView.ViewHolder {
        final ViewGroup itemContainer;
        final ImageView iconView;
        final TextView textView;

        SelfServiceViewHolder(View itemView) {
            super(itemView);
            itemContainer = itemView.findViewById(ResResolver.getViewId("garrimex_ll_self_service_item"));
            iconView = itemView.findViewById(ResResolver.getViewId("garrimex_iv_self_service_icon"));
            textView = itemView.findViewById(ResResolver.getViewId("garrimex_tv_self_service_title"));
        }
    }
}
