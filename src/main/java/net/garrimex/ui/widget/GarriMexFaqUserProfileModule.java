/*
 * Inflates a profile card layout, caches its child views and gives the card its background from
 * the theme palette once, at construction. bind is the only entry point after that: it stores the
 * click listener and reads the enabled flag and the four show flags from
 * GarriMexThemeConfig.ProfileVisibility. It then either hides the whole widget and returns false,
 * or shows it and refreshes the avatar, the nickname, the info row and the history pills, in that
 * order. The config is read again on each call, so bind can be repeated after the config changes.
 * The pill click handlers read the listener field at click time, so the listener from the latest
 * bind is the one that gets called.
 */
package net.garrimex.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.garrimex.common.GarriMexThemeConfig;
import net.garrimex.common.UserProfile;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.Styles;

/**
 * Card showing the user's avatar, nickname and two history entry buttons. Which parts appear is
 * read from GarriMexThemeConfig.ProfileVisibility each time bind runs.
 */
public class GarriMexFaqUserProfileModule extends LinearLayout {

    private LinearLayout llUserProfileRoot;
    private LinearLayout llUserInfoRow;
    private LinearLayout llUserHistoryRow;
    private ImageView ivAvatar;
    private TextView tvNickname;
    private LinearLayout llHistoryTicket;
    private LinearLayout llHistoryTask;
    private TextView tvHistoryTicket;
    private TextView tvHistoryTask;
    private ImageView ivHistoryTicket;
    private ImageView ivHistoryTask;

    /**
     * The history row's top margin as it comes from the inflated layout. bindUserInfoLayout
     * restores this value after it has set the margin to zero.
     */
    private int historyRowTopMargin;

    /**
     * Set by bind and may be null; each pill click handler checks it before calling.
     */
    private OnHistoryEntryClickListener historyEntryClickListener;

    public GarriMexFaqUserProfileModule(Context context) {
        this(context, null);
    }

    public GarriMexFaqUserProfileModule(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GarriMexFaqUserProfileModule(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflation has to run before the findViewById lookups below. The other two constructors
        // delegate here, so every way of creating the widget inflates exactly once.
        inflate(context, ResResolver.getLayoutId("garrimex_layout_faq_user_profile_module"), this);

        llUserProfileRoot = findViewById(ResResolver.getViewId("garrimex_ll_user_profile_root"));
        llUserInfoRow = findViewById(ResResolver.getViewId("garrimex_ll_user_info_row"));
        llUserHistoryRow = findViewById(ResResolver.getViewId("garrimex_ll_user_history_row"));
        ivAvatar = findViewById(ResResolver.getViewId("garrimex_iv_user_avatar"));
        tvNickname = findViewById(ResResolver.getViewId("garrimex_tv_user_nickname"));
        llHistoryTicket = findViewById(ResResolver.getViewId("garrimex_ll_history_ticket"));
        llHistoryTask = findViewById(ResResolver.getViewId("garrimex_ll_history_task"));
        tvHistoryTicket = findViewById(ResResolver.getViewId("garrimex_tv_history_ticket"));
        tvHistoryTask = findViewById(ResResolver.getViewId("garrimex_tv_history_task"));
        ivHistoryTicket = findViewById(ResResolver.getViewId("garrimex_iv_history_ticket"));
        ivHistoryTask = findViewById(ResResolver.getViewId("garrimex_iv_history_task"));

        // Captured before any bind can change the margin, so it keeps the layout's own value.
        historyRowTopMargin = resolveTopMargin(llUserHistoryRow);
        applyContainerStyle();
    }

    /**
     * Callbacks for the two pills: the ticket pill calls onHistoryConversationClick and the task
     * pill calls onHistoryTaskClick.
     */
    public interface OnHistoryEntryClickListener {
        void onHistoryTaskClick();

        void onHistoryConversationClick();
    }

    /**
     * Returns whether the card is shown. For example, with enabled true but all four show flags
     * false, hasContent is false, so the widget goes GONE and false is returned. The listener
     * field is still replaced before that return, and handlers attached by an earlier bind stay on
     * the hidden pills.
     */
    public boolean bind(OnHistoryEntryClickListener listener) {
        this.historyEntryClickListener = listener;
        boolean showAvatar = GarriMexThemeConfig.ProfileVisibility.showAvatar;
        boolean showNickname = GarriMexThemeConfig.ProfileVisibility.showNickname;
        boolean showTicketHistory = GarriMexThemeConfig.ProfileVisibility.showTicketHistory;
        boolean showTaskHistory = GarriMexThemeConfig.ProfileVisibility.showTaskHistory;
        boolean hasContent = showAvatar || showNickname || showTicketHistory || showTaskHistory;

        if (!GarriMexThemeConfig.ProfileVisibility.enabled || !hasContent) {
            setVisibility(GONE);
            return false;
        }

        setVisibility(VISIBLE);
        bindAvatar(showAvatar);
        bindNickname(showNickname);
        bindUserInfoLayout(showAvatar, showNickname);
        bindHistoryEntry(showTicketHistory, showTaskHistory);
        return true;
    }

    private void applyContainerStyle() {
        // If the layout has no root with that id, the lookup gives null and the card keeps
        // whatever background the layout declares.
        if (llUserProfileRoot == null) {
            return;
        }

        int cardColor = Styles.getColorWithAlpha(GarriMexThemeConfig.ColorPalette.cardColor,
                GarriMexThemeConfig.ColorPalette.cardAlpha);
        llUserProfileRoot.setBackground(Styles.getDrawable(cardColor, 12));
    }

    private void bindAvatar(boolean visible) {
        ivAvatar.setVisibility(visible ? VISIBLE : GONE);
        if (!visible) {
            return;
        }

        // A null or empty user URL falls back to the theme's default avatar URL. The portrait
        // resource name is passed to loadIcon along with it.
        String avatarUrl = TextUtils.isEmpty(UserProfile.avatarUrl)
                ? GarriMexThemeConfig.DefaultProfile.defaultAvatarUrl
                : UserProfile.avatarUrl;
        Styles.loadIcon(ivAvatar, avatarUrl, true, "garrimex_svg_portrait_user", false, false);
    }

    private void bindNickname(boolean visible) {
        tvNickname.setVisibility(visible ? VISIBLE : GONE);
        if (!visible) {
            return;
        }

        String nickname = UserProfile.nickname;
        // Null, empty, and "anonymous" in any letter case with surrounding spaces all show as
        // "Guest". For example, "  Anonymous " becomes Guest, while "anon" is shown as it is.
        if (TextUtils.isEmpty(nickname) || "anonymous".equalsIgnoreCase(nickname.trim())) {
            nickname = "Guest";
        }

        Styles.reRenderTextView(
                tvNickname,
                nickname,
                Styles.getColor(GarriMexThemeConfig.ColorPalette.textColor),
                true,
                16);
    }

    private void bindUserInfoLayout(boolean showAvatar, boolean showNickname) {
        // When neither avatar nor nickname is shown, the info row goes GONE and the history row's
        // top margin drops to 0, so the pills don't sit under an empty gap. When either is shown,
        // the captured margin comes back.
        boolean hasUserInfo = showAvatar || showNickname;
        if (llUserInfoRow != null) {
            llUserInfoRow.setVisibility(hasUserInfo ? VISIBLE : GONE);
        }

        if (llUserHistoryRow != null) {
            ViewGroup.LayoutParams layoutParams = llUserHistoryRow.getLayoutParams();
            if (layoutParams instanceof MarginLayoutParams) {
                MarginLayoutParams marginLayoutParams = (MarginLayoutParams) layoutParams;
                int topMargin = hasUserInfo ? historyRowTopMargin : 0;
                // Layout params are set again only when the margin actually changes, so repeated
                // binds with the same flags request no new layout.
                if (marginLayoutParams.topMargin != topMargin) {
                    marginLayoutParams.topMargin = topMargin;
                    llUserHistoryRow.setLayoutParams(marginLayoutParams);
                }
            }
        }
    }

    private void bindHistoryEntry(boolean showTicketHistory, boolean showTaskHistory) {
        // Both pills share the accent color at 0.5 alpha and the corner value 999. The backgrounds
        // are set even on a pill that ends up hidden.
        int actionBgColor = Styles.getColorWithAlpha(GarriMexThemeConfig.ColorPalette.accentColor, 0.5d);
        llHistoryTicket.setBackground(Styles.getDrawable(actionBgColor, 999));
        llHistoryTask.setBackground(Styles.getDrawable(actionBgColor, 999));

        llHistoryTicket.setVisibility(showTicketHistory ? VISIBLE : GONE);
        llHistoryTask.setVisibility(showTaskHistory ? VISIBLE : GONE);

        if (showTicketHistory) {
            Styles.reRenderImageView(ivHistoryTicket, "garrimex_svg_ic_message", Color.WHITE, true);
            Styles.reRenderTextView(
                    tvHistoryTicket,
                    ResResolver.getString("garrimex_historical_tickets"),
                    Color.WHITE,
                    true,
                    14);
            llHistoryTicket.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (historyEntryClickListener != null) {
                        historyEntryClickListener.onHistoryConversationClick();
                    }
                }
            });
        } else {
            // Clearing the handler means a pill hidden by this bind no longer reacts to a handler
            // set by an earlier bind.
            llHistoryTicket.setOnClickListener(null);
        }

        if (showTaskHistory) {
            Styles.reRenderImageView(ivHistoryTask, "garrimex_svg_ic_task", Color.WHITE, true);
            Styles.reRenderTextView(
                    tvHistoryTask,
                    ResResolver.getString("garrimex_historical_tasks"),
                    Color.WHITE,
                    true,
                    14);
            llHistoryTask.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (historyEntryClickListener != null) {
                        historyEntryClickListener.onHistoryTaskClick();
                    }
                }
            });
        } else {
            // Same reasoning as for the ticket pill: a hidden task pill drops its earlier handler.
            llHistoryTask.setOnClickListener(null);
        }
    }

    /**
     * Returns 0 for a null view, or when its layout params carry no margins.
     */
    private int resolveTopMargin(View view) {
        if (view == null) {
            return 0;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof MarginLayoutParams) {
            return ((MarginLayoutParams) layoutParams).topMargin;
        }
        return 0;
    }
}
