package net.garrimex.ui.helper;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import net.garrimex.common.GarriMexThemeConfig;
import net.garrimex.data.localize.data.BulletinDataHelper;
import net.garrimex.data.model.init.AnnouncementEntity;
import net.garrimex.utils.GarriMexLog;

/**
 * Helper class to show the bulletin dialog
 */
public class AnnouncementDialogHelper {

    /**
     * Show the unread announcements in a pager dialog
     * Only shows if bulletin popup is enabled and there are unread announcements
     *
     * @param context Activity context
     */
    public static void showAnnouncementDialog(Context context) {
        // Exceptions raised while starting the fetch are logged and not rethrown.
        try {
            if (context == null) {
                return;
            }

            // Check if bulletin popup is enabled
            if (!GarriMexThemeConfig.OptionLimits.announcementPopupEnabled) {
                return;
            }

            // Fetch unread bulletins for the popup
            BulletinDataHelper.INSTANCE.fetchUnreadBulletinsForPopup(new BulletinDataHelper.BulletinDataCallback() {
                @Override
                public void onSuccess(List<AnnouncementEntity> announcements) {
                    // A null or empty list shows nothing.
                    if (announcements == null || announcements.isEmpty()) {
                        return; // No unread announcements
                    }

                    // Only an Activity that is not finishing can host the dialog; any other
                    // context shows nothing.
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        if (!activity.isFinishing()) {
                            // The dialog is built on the UI thread, whichever thread delivers the
                            // callback.
                            activity.runOnUiThread(() -> {
                                // A new pager is created for each popup, and it always starts at
                                // the first announcement.
                                new AnnouncementPagerDialogHelper(activity).show(announcements, 0);
                            });
                        }
                    }
                }

                @Override
                public void onFailure(String tag, int code, String message) {
                    GarriMexLog.e("Failed to fetch announcements: " + message);
                }
            });
        } catch (Exception e) {
            GarriMexLog.e("Failed to show announcement dialog: " + e.getMessage());
        }
    }
}
