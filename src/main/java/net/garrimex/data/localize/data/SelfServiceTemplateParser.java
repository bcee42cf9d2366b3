/*
 * Turns self-service configuration JSON into SelfServiceModuleItem objects. An object with a
 * non-empty selfServiceList array is read by parseTemplateItem, which uses fixed keys. A bare
 * array of flat objects is read by parseFlatLegacyObject, which accepts several alternative key
 * names and nested blocks. In both shapes, items without a title are dropped. The private helpers
 * clamp sizes and normalise the action type, background option and alpha.
 */
package net.garrimex.data.localize.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.garrimex.ui.adapter.faq.home.SelfServiceModuleItem;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SelfServiceTemplateParser {

    private SelfServiceTemplateParser() {}

    /**
     * An object whose selfServiceList is missing or empty does not start with "[", so it returns
     * an empty list. Any JSON error also yields the empty list, never a partial one.
     */
    public static List<SelfServiceModuleItem> parseSelfServiceConfig(String response) {
        if (TextUtils.isEmpty(response)) {
            return Collections.emptyList();
        }
        String trimmed = response.trim();
        try {
            if (trimmed.startsWith("{")) {
                JSONObject json = new JSONObject(trimmed);
                JSONArray array = json.optJSONArray("selfServiceList");
                if (array != null && array.length() > 0) {
                    return parseSelfServiceArray(array);
                }
            }
            if (trimmed.startsWith("[")) {
                return parseLegacyArray(new JSONArray(trimmed));
            }
        } catch (Exception ignored) {
            return Collections.emptyList();
        }
        return Collections.emptyList();
    }

    private static List<SelfServiceModuleItem> parseSelfServiceArray(JSONArray array) {
        List<SelfServiceModuleItem> ret = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object == null) {
                continue;
            }
            SelfServiceModuleItem item = parseTemplateItem(object);
            if (item != null && !TextUtils.isEmpty(item.title)) {
                ret.add(item);
            }
        }
        return ret;
    }

    private static List<SelfServiceModuleItem> parseLegacyArray(JSONArray array) {
        List<SelfServiceModuleItem> ret = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object == null) {
                continue;
            }
            SelfServiceModuleItem item = parseFlatLegacyObject(object);
            if (item != null && !TextUtils.isEmpty(item.title)) {
                ret.add(item);
            }
        }
        return ret;
    }

    /**
     * Most fields take the first non-empty value among alternative keys. Nested faq, form, web,
     * rpa and blockColor blocks then fill only what is still empty.
     */
    public static SelfServiceModuleItem parseFlatLegacyObject(JSONObject jsonObject) {
        SelfServiceModuleItem item = new SelfServiceModuleItem();
        // itemKey is used only when the id key is absent; an id present as an empty string stays
        // empty.
        item.id = jsonObject.optString("id", jsonObject.optString("itemKey"));
        item.icon = firstNonEmpty(jsonObject.optString("icon"), jsonObject.optString("iconUrl"));
        item.title = firstNonEmpty(jsonObject.optString("title"),
                jsonObject.optString("text"), jsonObject.optString("name"));
        // Uses the first positive value among the three keys, defaulting to 1, then clamps it to
        // 1..4. Example: width 6 gives 4, and all zeros give 1.
        item.widthUnits = clampUnit(firstPositive(jsonObject.optInt("widthUnits", 0),
                jsonObject.optInt("width", 0), jsonObject.optInt("w", 0)));
        item.heightUnits = clampUnit(firstPositive(jsonObject.optInt("heightUnits", 0),
                jsonObject.optInt("height", 0), jsonObject.optInt("h", 0)));
        // A numeric actionType inside the known range is used directly. Any other value falls back
        // to keyword matching on the string form of actionType or action.
        int actionType = jsonObject.optInt("actionType", 0);
        if (actionType >= SelfServiceModuleItem.ACTION_FAQ && actionType <= SelfServiceModuleItem.ACTION_WEB) {
            item.actionType = actionType;
        } else {
            item.actionType = parseActionTypeKeyword(firstNonEmpty(
                    jsonObject.optString("actionType"), jsonObject.optString("action")));
        }
        item.sectionId = jsonObject.optString("sectionId");
        item.faqMainId = firstNonEmpty(jsonObject.optString("faqMainId"), jsonObject.optString("mainId"));
        item.faqContentId = firstNonEmpty(jsonObject.optString("faqContentId"), jsonObject.optString("contentId"));
        item.faqDisplayId = jsonObject.optString("faqDisplayId");
        item.message = firstNonEmpty(jsonObject.optString("message"),
                jsonObject.optString("sendMessage"), jsonObject.optString("standardQuestion"));
        item.url = firstNonEmpty(jsonObject.optString("url"), jsonObject.optString("formUrl"),
                jsonObject.optString("link"), jsonObject.optString("webUrl"));
        item.bgImage = firstNonEmpty(jsonObject.optString("bgImage"),
                jsonObject.optString("backgroundImage"), jsonObject.optString("blockBgImageUrl"));
        item.bgColor = firstNonEmpty(jsonObject.optString("bgColor"), jsonObject.optString("backgroundColor"));
        item.bgAlpha = parseAlpha(firstNonEmpty(jsonObject.optString("bgAlpha"), jsonObject.optString("backgroundAlpha")));
        // When bgOptions is absent, the item's existing value is passed on, and the result is then
        // normalised to 1 or 2.
        item.bgOptions = parseBgOptions(jsonObject.optInt("bgOptions", item.bgOptions));
        item.textColor = firstNonEmpty(jsonObject.optString("textColor"), jsonObject.optString("titleColor"));
        item.iconColor = firstNonEmpty(jsonObject.optString("iconColor"), jsonObject.optString("iconTintColor"));

        // The faq block is read only when faqMainId is still empty, and its kmMainId then replaces
        // it. The content id, display id and title are filled only if they are empty.
        JSONObject faqObj = jsonObject.optJSONObject("faq");
        if (faqObj != null && TextUtils.isEmpty(item.faqMainId)) {
            item.faqMainId = idToString(faqObj.opt("kmMainId"));
            item.faqContentId = firstNonEmpty(item.faqContentId, idToString(faqObj.opt("kmContentId")));
            item.faqDisplayId = firstNonEmpty(item.faqDisplayId, idToString(faqObj.opt("faqId")));
            if (TextUtils.isEmpty(item.title)) {
                item.title = faqObj.optString("name");
            }
        }

        // Form is checked before web, so when both blocks exist and no url was given, the form url
        // wins.
        JSONObject formObj = jsonObject.optJSONObject("form");
        if (formObj != null && TextUtils.isEmpty(item.url)) {
            item.url = formObj.optString("formUrl");
            if (TextUtils.isEmpty(item.title)) {
                item.title = formObj.optString("name");
            }
        }

        JSONObject webObj = jsonObject.optJSONObject("web");
        if (webObj != null && TextUtils.isEmpty(item.url)) {
            item.url = webObj.optString("webUrl");
            if (TextUtils.isEmpty(item.title)) {
                item.title = webObj.optString("name");
            }
        }

        // The rpa block supplies the message only when none of the message keys gave one.
        JSONObject rpaObj = jsonObject.optJSONObject("rpa");
        if (rpaObj != null && TextUtils.isEmpty(item.message)) {
            item.message = rpaObj.optString("standardQuestion");
            if (TextUtils.isEmpty(item.title)) {
                item.title = rpaObj.optString("name");
            }
        }

        JSONObject blockColorObj = jsonObject.optJSONObject("blockColor");
        if (blockColorObj != null) {
            if (TextUtils.isEmpty(item.bgColor)) {
                item.bgColor = blockColorObj.optString("color");
            }
            // A negative bgAlpha means parseAlpha found no usable alpha; only then is transparency
            // applied, clamped to 0..1.
            if (item.bgAlpha < 0f && blockColorObj.has("transparency")) {
                double alpha = blockColorObj.optDouble("transparency", 1.0d);
                item.bgAlpha = (float) Math.max(0d, Math.min(1d, alpha));
            }
        }
        return item;
    }

    /**
     * Reads fixed keys only. Width and height default to 1 and are clamped, and an out-of-range
     * action type becomes ACTION_FAQ. Only the nested block matching the action type is read.
     */
    public static SelfServiceModuleItem parseTemplateItem(JSONObject jsonObject) {
        SelfServiceModuleItem item = new SelfServiceModuleItem();
        item.id = jsonObject.optString("itemKey");
        item.icon = jsonObject.optString("iconUrl");
        item.widthUnits = clampUnit(jsonObject.optInt("width", 1));
        item.heightUnits = clampUnit(jsonObject.optInt("height", 1));
        item.bgOptions = parseBgOptions(jsonObject.optInt("bgOptions", 1));
        item.title = jsonObject.optString("name");

        int actionType = jsonObject.optInt("actionType", SelfServiceModuleItem.ACTION_FAQ);
        if (actionType < SelfServiceModuleItem.ACTION_FAQ || actionType > SelfServiceModuleItem.ACTION_WEB) {
            actionType = SelfServiceModuleItem.ACTION_FAQ;
        }
        item.actionType = actionType;

        JSONObject faqObj = jsonObject.optJSONObject("faq");
        JSONObject formObj = jsonObject.optJSONObject("form");
        JSONObject webObj = jsonObject.optJSONObject("web");
        JSONObject rpaObj = jsonObject.optJSONObject("rpa");

        switch (actionType) {
            case SelfServiceModuleItem.ACTION_FAQ:
                if (faqObj != null) {
                    item.faqMainId = idToString(faqObj.opt("kmMainId"));
                    item.faqContentId = idToString(faqObj.opt("kmContentId"));
                    item.faqDisplayId = idToString(faqObj.opt("faqId"));
                }
                break;
            case SelfServiceModuleItem.ACTION_RPA:
                if (rpaObj != null) {
                    item.message = rpaObj.optString("standardQuestion");
                }
                break;
            case SelfServiceModuleItem.ACTION_FORM:
                if (formObj != null) {
                    item.url = formObj.optString("formUrl");
                }
                break;
            case SelfServiceModuleItem.ACTION_WEB:
                if (webObj != null) {
                    item.url = webObj.optString("webUrl");
                }
                break;
            default:
                break;
        }

        // Unlike the flat parser, blockColor here always overrides the colour. Transparency is
        // clamped, so 1.5 gives 1.0 and -0.2 gives 0.
        JSONObject blockColorObj = jsonObject.optJSONObject("blockColor");
        if (blockColorObj != null) {
            item.bgColor = blockColorObj.optString("color");
            if (blockColorObj.has("transparency")) {
                double alpha = blockColorObj.optDouble("transparency", 1.0d);
                item.bgAlpha = (float) Math.max(0d, Math.min(1d, alpha));
            }
        }
        item.bgImage = jsonObject.optString("blockBgImageUrl");
        return item;
    }

    /**
     * Any value other than 2 becomes 1; for example, 0 or 3 gives 1.
     */
    private static int parseBgOptions(int bgOptions) {
        return bgOptions == 2 ? 2 : 1;
    }

    /**
     * Limits a size to 1..4; for example, 0 gives 1 and 7 gives 4.
     */
    private static int clampUnit(int units) {
        if (units < 1) {
            return 1;
        }
        return Math.min(units, 4);
    }

    /**
     * Zero and negative values are skipped, and 1 is returned if none is positive.
     */
    private static int firstPositive(int... values) {
        for (int value : values) {
            if (value > 0) {
                return value;
            }
        }
        return 1;
    }

    private static String firstNonEmpty(String... values) {
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return "";
    }

    /**
     * A digit string in range is used as a number; otherwise substrings are matched in a fixed
     * order. Order matters: "webservice" gives ACTION_RPA because "service" is tested before
     * "web". Unmatched text gives ACTION_FAQ.
     */
    private static int parseActionTypeKeyword(String action) {
        if (TextUtils.isEmpty(action)) {
            return SelfServiceModuleItem.ACTION_FAQ;
        }
        if (TextUtils.isDigitsOnly(action)) {
            int numeric = Integer.parseInt(action);
            if (numeric >= SelfServiceModuleItem.ACTION_FAQ && numeric <= SelfServiceModuleItem.ACTION_WEB) {
                return numeric;
            }
        }
        String value = action.toLowerCase();
        if (value.contains("faq")) {
            return SelfServiceModuleItem.ACTION_FAQ;
        }
        if (value.contains("rpa") || value.contains("bot") || value.contains("service")
                || value.contains("cs") || value.contains("conversation")) {
            return SelfServiceModuleItem.ACTION_RPA;
        }
        if (value.contains("form")) {
            return SelfServiceModuleItem.ACTION_FORM;
        }
        if (value.contains("web") || value.contains("url") || value.contains("link")) {
            return SelfServiceModuleItem.ACTION_WEB;
        }
        return SelfServiceModuleItem.ACTION_FAQ;
    }

    /**
     * Values above 1 are read as percentages and then clamped: "80" gives 0.8, "0.5" stays 0.5,
     * and "150" gives 1. Empty or unparsable text gives -1, meaning unset.
     */
    private static float parseAlpha(String raw) {
        if (TextUtils.isEmpty(raw)) {
            return -1f;
        }
        try {
            float alpha = Float.parseFloat(raw);
            if (alpha > 1f) {
                alpha = alpha / 100f;
            }
            return Math.max(0f, Math.min(1f, alpha));
        } catch (Exception ignored) {
            return -1f;
        }
    }

    /**
     * Missing values and JSON null become "", and numbers become their string form, so 42 gives
     * "42".
     */
    private static String idToString(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return "";
        }
        return String.valueOf(value);
    }
}
