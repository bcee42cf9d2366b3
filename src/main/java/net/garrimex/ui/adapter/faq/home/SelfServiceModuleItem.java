/*
 * Data holder for one self-service tile. SelfServiceGridAdapter reads its title, icon, span units
 * and style fields; the action fields travel with the item to the click listener.
 */
package net.garrimex.ui.adapter.faq.home;

public class SelfServiceModuleItem {
    public static final int ACTION_FAQ = 1;
    public static final int ACTION_RPA = 2;
    public static final int ACTION_FORM = 3;
    public static final int ACTION_WEB = 4;

    public String id;
    public String title;
    public String icon;
    public int widthUnits = 1;
    public int heightUnits = 1;
    public int actionType = ACTION_FAQ;
    public String faqDisplayId;
    public String faqMainId;
    public String faqContentId;
    public String message;
    public String url;
    public String sectionId;
    public String bgColor;
    public String bgImage;
    public String textColor;
    public String iconColor;
    /**
     * A negative value means no override, and the grid adapter then uses the theme card alpha.
     */
    public float bgAlpha = -1f;
    public int bgOptions = 1; // 2 = background image
}
