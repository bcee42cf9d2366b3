/*
 * Static, mutable settings grouped by area in nested classes that are never instantiated. The
 * component reads and writes them directly, so a change is seen by every later reader. Fields
 * without an initialiser start at Java's defaults: false, 0 or null.
 */
package net.garrimex.common;

/**
 * Theme and feature settings of the customer-service component. GarriMexManager fills them from the
 * init configuration; until then the defaults below apply. Colours are "#RRGGBB", never null.
 */
public class GarriMexThemeConfig {

    public static class ColorPalette {
        public static String backgroundColor = "#FFFFFF";
        public static String textColor = "#1F2329";
        public static String accentColor = "#2F6BFF";
        public static String cardColor = "#F2F3F5";
        public static double cardAlpha = 1.0;
        public static String recommendColor = "#FF8A00";
    }

    public static class StyleConfig {
        /** Tiles use their own colours and background images. */
        public static boolean advancedStyleEnabled;
    }

    public static class OptionLimits {
        /**
         * GarriMexManager.init sets this from the manifest meta-data ANNOUNCEMENT_POPUP;
         * Bundle.getBoolean gives false when the key is absent, so the popup then stays off.
         */
        public static boolean announcementPopupEnabled;
        /**
         * Empty, not null, until set.
         */
        public static String positiveFeedback = "";
        public static String negativeFeedback = "";
        public static boolean enableFaqEvaluation = true;
        public static boolean enableFaqSuggestion = true;
        /**
         * Unlike the feedback texts, this stays null until set.
         */
        public static String requestTitle;
        /** 3 = follow the device's real orientation. */
        public static int orientationMode;
        public static boolean landscape;
    }

    public static class EvaluateSettings {
        public static int maxOptionCount = 3;
    }

    public static class Features {
        public static boolean bulletinEnabled = true;
    }

    public static class FaqConfig {
        public static String contactUsLabel = "";
        public static String searchPlaceholder = "";
        public static boolean enableFaqIcon = true;
        public static boolean selfServiceEnabled = true;
        public static boolean sequentialFill;
    }

    public static class ProfileVisibility {
        public static boolean enabled = true;
        public static boolean showAvatar = true;
        public static boolean showNickname = true;
        public static boolean showTicketHistory = true;
        public static boolean showTaskHistory = true;
    }

    public static class DefaultProfile {
        /**
         * Null until set; no default URL is given.
         */
        public static String defaultAvatarUrl;
    }
}
