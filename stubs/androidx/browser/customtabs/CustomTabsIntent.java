// Stand-in for androidx Browser's Custom Tabs: the page opens in the browser through ACTION_VIEW.
package androidx.browser.customtabs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class CustomTabsIntent {
    public static final String EXTRA_TITLE_VISIBILITY_STATE = "android.support.customtabs.extra.TITLE_VISIBILITY";
    public static final int SHOW_PAGE_TITLE = 1;
    public static final int NO_TITLE = 0;

    public final Intent intent;

    private CustomTabsIntent(Intent intent) {
        this.intent = intent;
    }

    public void launchUrl(Context context, Uri url) {
        intent.setData(url);
        context.startActivity(intent);
    }

    public static final class Builder {
        private boolean showTitle;

        public Builder setShowTitle(boolean showTitle) {
            this.showTitle = showTitle;
            return this;
        }

        public CustomTabsIntent build() {
            // The library also adds a session extra that marks a Custom Tab; this stub leaves it
            // out.
            return new CustomTabsIntent(new Intent(Intent.ACTION_VIEW)
                    .putExtra(EXTRA_TITLE_VISIBILITY_STATE, showTitle ? SHOW_PAGE_TITLE : NO_TITLE));
        }
    }
}
