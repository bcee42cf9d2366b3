/*
 * Keeps an in-memory list of self-service module items, which prepareDataSource loads from a local
 * file through SelfServiceTemplateParser and reset clears. Readers get a read-only view, and the
 * fallback methods parse caller-supplied content only when nothing is loaded.
 */
package net.garrimex.data.localize.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.garrimex.data.localize.util.LocalizeUtil;
import net.garrimex.ui.adapter.faq.home.SelfServiceModuleItem;
import net.garrimex.utils.FileUtil;

public enum SelfServiceListHelper {
    INSTANCE;

    private List<SelfServiceModuleItem> items = Collections.emptyList();

    public List<SelfServiceModuleItem> getItems() {
        return items == null ? Collections.<SelfServiceModuleItem>emptyList()
                : Collections.unmodifiableList(items);
    }

    /**
     * The fallback is parsed again on every call and is never cached; hasItemsWithFallback pays
     * the same cost.
     */
    public List<SelfServiceModuleItem> getItemsWithFallback(String fallbackContent) {
        List<SelfServiceModuleItem> ret = new ArrayList<>();
        if (hasItems()) {
            ret.addAll(getItems());
        }
        if (ret.isEmpty() && !TextUtils.isEmpty(fallbackContent)) {
            ret.addAll(SelfServiceTemplateParser.parseSelfServiceConfig(fallbackContent));
        }
        return ret;
    }

    public boolean hasItems() {
        return items != null && !items.isEmpty();
    }

    public boolean hasItemsWithFallback(String fallbackContent) {
        return !getItemsWithFallback(fallbackContent).isEmpty();
    }

    /**
     * Missing or empty file content clears any list loaded earlier instead of keeping it.
     */
    public void prepareDataSource() {
        String content = FileUtil.getContentFromFile(LocalizeUtil.getFileLocation(25));
        if (TextUtils.isEmpty(content)) {
            items = Collections.emptyList();
            return;
        }
        List<SelfServiceModuleItem> parsed = SelfServiceTemplateParser.parseSelfServiceConfig(content);
        items = parsed != null ? new ArrayList<>(parsed) : Collections.<SelfServiceModuleItem>emptyList();
    }

    public void reset() {
        items = Collections.emptyList();
    }
}
