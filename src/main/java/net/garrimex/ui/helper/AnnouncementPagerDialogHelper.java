/*
 * Shows a list of announcements one at a time in a centered modal dialog, with previous and next
 * arrows, a page indicator and a close button. show copies the list, wraps the start index into
 * range, builds the dialog when needed, binds the current entry, then sets the root to half the
 * screen height after the dialog appears. The announcements copy, currentIndex, dialog and
 * lastOrientation are shared by show, the arrow listeners and refreshForOrientationChange. A
 * dialog built in one orientation is torn down and rebuilt when it is next shown in another
 * orientation.
 */
package net.garrimex.ui.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.garrimex.common.GarriMexThemeConfig;
import net.garrimex.core.ui.dialog.AlertDialog;
import net.garrimex.data.model.init.AnnouncementEntity;
import net.garrimex.ui.widget.GarriMexScrollView;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.Styles;

public class AnnouncementPagerDialogHelper {

    private final Context context;
    /**
     * A private copy, so later changes to the caller's list do not affect paging.
     */
    private final List<AnnouncementEntity> announcements = new ArrayList<>();
    /**
     * While the list is non-empty this stays within 0 to size-1: normalize sets it on show, and
     * the arrows only step inside the bounds.
     */
    private int currentIndex;
    private AlertDialog dialog;

    public AnnouncementPagerDialogHelper(Context context) {
        this.context = context;
    }

    public void show(List<AnnouncementEntity> announcements, int index) {
        if (context == null || announcements == null || announcements.isEmpty()) {
            return;
        }

        // Clearing before addAll makes a second show replace the list instead of appending to it.
        this.announcements.clear();
        this.announcements.addAll(announcements);
        this.currentIndex = normalize(index);

        // The dialog must exist before binding, because bindAnnouncement returns early without
        // one.
        ensureDialog();
        bindAnnouncement();

        if (dialog != null) {
            dialog.show();
            // The height is forced only after show(), once the dialog's views are laid out in the
            // window.
            applyFixedHalfScreenHeight();
        }
    }

    /**
     * Records the orientation in which the current dialog was built. It is written only when a
     * dialog is created.
     */
    private int lastOrientation = Configuration.ORIENTATION_UNDEFINED;

    private void ensureDialog() {
        // Check if orientation changed - if so, recreate dialog
        int currentOrientation = context.getResources().getConfiguration().orientation;
        // For example, a dialog built in portrait is dismissed and rebuilt when show runs again in
        // landscape. In the same orientation the existing dialog and its listeners are reused.
        if (dialog != null && currentOrientation != lastOrientation) {
            dialog.dismiss();
            dialog = null;
        }

        if (dialog == null) {
            lastOrientation = currentOrientation;
            // The dialog is 90% of the screen wide and 50% high, centered, and does not close when
            // tapped outside.
            dialog = new AlertDialog.Builder(context)
                    .setContentView(ResResolver.getLayoutId("garrimex_dialog_announcement_pager"))
                    .setCancelableOnTheOutside(false)
                    .setWidthByDevice(0.9)   // Use 90% of screen width
                    .setHeightByDevice(0.5)  // Use 50% of screen height (half screen)
                    .setGravity(Gravity.CENTER)
                    .create();

            // Apply rounded corners to the root container
            View root = dialog.getView(ResResolver.getViewId("garrimex_ll_announcement_pager_root"));
            if (root != null) {
                int bgColor = Styles.getColorWithAlpha(
                        GarriMexThemeConfig.ColorPalette.backgroundColor, 1.0);
                int radius = 15;
                root.setBackground(Styles.getDrawableWithCorner(bgColor, radius, radius, radius, radius));
            }

            View closeView = dialog.getView(ResResolver.getViewId("garrimex_tv_announcement_close"));
            View prevView = dialog.getView(ResResolver.getViewId("garrimex_tv_announcement_prev"));
            View nextView = dialog.getView(ResResolver.getViewId("garrimex_tv_announcement_next"));
            View divider = dialog.getView(ResResolver.getViewId("garrimex_v_announcement_divider"));

            if (closeView != null) {
                // The lambda reads the dialog field when clicked, so it dismisses whichever dialog
                // is current at that time.
                closeView.setOnClickListener(v -> dialog.dismiss());
            }
            if (prevView != null) {
                prevView.setOnClickListener(v -> {
                    // The arrows stop at the ends and do not wrap around. A tap on "previous" at
                    // index 0, or on "next" at the last index, does nothing.
                    if (currentIndex > 0) {
                        currentIndex--;
                        bindAnnouncement();
                    }
                });
            }
            if (nextView != null) {
                nextView.setOnClickListener(v -> {
                    if (currentIndex < announcements.size() - 1) {
                        currentIndex++;
                        bindAnnouncement();
                    }
                });
            }
            if (divider != null) {
                divider.setBackgroundColor(Styles.getColorWithAlpha(
                        GarriMexThemeConfig.ColorPalette.textColor, 0.15f));
            }
        }
    }

    private void applyFixedHalfScreenHeight() {
        if (dialog == null) {
            return;
        }

        // For example, a screen height of 2000 px gives a fixed root height of 1000 px.
        int halfHeight = (int) (Styles.getScreenHeight(context) * 0.5f);

        // Directly set the height on the root container after dialog is shown
        View root = dialog.getView(ResResolver.getViewId("garrimex_ll_announcement_pager_root"));
        if (root != null) {
            ViewGroup.LayoutParams lp = root.getLayoutParams();
            if (lp != null) {
                lp.height = halfHeight;
                root.setLayoutParams(lp);
            }
        }

        // Also force ScrollView to re-layout
        GarriMexScrollView contentScrollView = (GarriMexScrollView) dialog.getView(
                ResResolver.getViewId("garrimex_sv_announcement_content"));
        if (contentScrollView != null) {
            contentScrollView.requestLayout();
        }
    }

    private void bindAnnouncement() {
        if (dialog == null || announcements.isEmpty()) {
            return;
        }

        // Everything shown is rebuilt from the entry at currentIndex, so each arrow tap only needs
        // to change the index and call this method again.
        AnnouncementEntity entity = announcements.get(currentIndex);

        TextView headerTitle = (TextView) dialog.getView(ResResolver.getViewId("garrimex_tv_announcement_title"));
        TextView title = (TextView) dialog.getView(ResResolver.getViewId("garrimex_tv_announcement_content_title"));
        TextView content = (TextView) dialog.getView(ResResolver.getViewId("garrimex_tv_announcement_content"));
        TextView indicator = (TextView) dialog.getView(ResResolver.getViewId("garrimex_tv_announcement_indicator"));
        ImageView prevView = (ImageView) dialog.getView(ResResolver.getViewId("garrimex_tv_announcement_prev"));
        ImageView nextView = (ImageView) dialog.getView(ResResolver.getViewId("garrimex_tv_announcement_next"));
        TextView closeView = (TextView) dialog.getView(ResResolver.getViewId("garrimex_tv_announcement_close"));

        int textColor = Styles.getColor(GarriMexThemeConfig.ColorPalette.textColor);
        int contentColor = Styles.getColorWithAlpha(GarriMexThemeConfig.ColorPalette.textColor, 0.82f);
        int accentColor = Styles.getColor(GarriMexThemeConfig.ColorPalette.accentColor);
        int disabledColor = Styles.getColorWithAlpha(GarriMexThemeConfig.ColorPalette.textColor, 0.35f);

        Styles.reRenderTextView(headerTitle, ResResolver.getString("garrimex_bulletin_details"), textColor, true, 17);
        // The title is bold only when it has text. A null title is shown as an empty, non-bold
        // line.
        Styles.reRenderTextView(title, safeText(entity.getTitle()), textColor, !TextUtils.isEmpty(entity.getTitle()), 15);
        Styles.reRenderTextView(content, safeText(entity.getContent()), contentColor, true, 15);
        // Add line spacing to the content
        content.setLineSpacing(Styles.dpToPx(context, 4F), 1.0f);
        // The indicator is one-based: index 0 of 3 entries shows "1/3".
        Styles.reRenderTextView(indicator, String.format("%d/%d", currentIndex + 1, announcements.size()), textColor, true, 12);

        // Both buttons share the back icon; rotate the next one to point forward
        if (prevView != null) {
            prevView.setRotation(0f);
        }
        if (nextView != null) {
            nextView.setRotation(180f);
        }

        Styles.reRenderTextView(closeView, "✕", accentColor, true, 16);

        // For example, with 3 entries at index 0, "previous" is disabled and dimmed while "next"
        // is enabled. With a single entry, both arrows and the indicator are hidden.
        boolean hasMultiple = announcements.size() > 1;
        boolean canGoPrev = hasMultiple && currentIndex > 0;
        boolean canGoNext = hasMultiple && currentIndex < announcements.size() - 1;

        if (prevView != null) {
            prevView.setVisibility(hasMultiple ? View.VISIBLE : View.GONE);
            prevView.setEnabled(canGoPrev);
            prevView.setClickable(canGoPrev);
            // A disabled arrow is drawn in the text color at 35% alpha; an enabled arrow uses the
            // accent color.
            Styles.reRenderImageView(prevView, "garrimex_svg_ic_back", canGoPrev ? accentColor : disabledColor, true);
        }
        if (nextView != null) {
            nextView.setVisibility(hasMultiple ? View.VISIBLE : View.GONE);
            nextView.setEnabled(canGoNext);
            nextView.setClickable(canGoNext);
            Styles.reRenderImageView(nextView, "garrimex_svg_ic_back", canGoNext ? accentColor : disabledColor, true);
        }
        indicator.setVisibility(hasMultiple ? View.VISIBLE : View.GONE);
    }

    private String safeText(String value) {
        // Turns null into "", so the text views never receive null.
        return TextUtils.isEmpty(value) ? "" : value;
    }

    /**
     * Wraps any index into range, including a negative one. With 3 entries, 4 becomes 1, and -1
     * gives -1 % 3 = -1, which becomes -1 + 3 = 2.
     */
    private int normalize(int index) {
        if (announcements.isEmpty()) {
            return 0;
        }
        int size = announcements.size();
        int value = index % size;
        return value < 0 ? value + size : value;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Refresh layout for orientation change
     */
    public void refreshForOrientationChange() {
        // Does nothing unless the dialog is currently on screen.
        if (!isShowing()) {
            return;
        }

        // Check if announcements still exist
        if (announcements.isEmpty()) {
            dismiss();
            return;
        }

        // Force recreate dialog with new orientation
        dialog.dismiss();
        // Setting the field to null forces ensureDialog to build a fresh dialog, even if the
        // orientation is unchanged, and it records the new orientation.
        dialog = null;

        ensureDialog();
        bindAnnouncement();

        if (dialog != null) {
            dialog.show();
            applyFixedHalfScreenHeight();
        }
    }

    /**
     * Only hides the dialog and keeps the object, so a later show in the same orientation reuses
     * it and its listeners.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
