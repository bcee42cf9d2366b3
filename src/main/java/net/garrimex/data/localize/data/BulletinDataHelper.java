/*
 * Fetches announcements from the bulletin list endpoint. It keeps only those inside their
 * effective time window that have a title or content, and tracks which ids the user has already
 * seen in local storage through SpUtil. Concurrent calls to fetchValidBulletins share one request:
 * callbacks queue under fetchLock while a request is in flight, and all of them are answered
 * together when it ends. fetchUnreadBulletinsForPopup builds on that fetch and stores newly
 * returned ids at once. markBulletinsAsRead instead reports unseen ids to the view endpoint and
 * stores them only after the server accepts them. Both paths read and write the same stored id
 * set.
 */
package net.garrimex.data.localize.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.garrimex.common.ApiEndpoints;
import net.garrimex.common.AppConstants;
import net.garrimex.common.GarriMexThemeConfig;
import net.garrimex.common.GarriMexThemeConfig.OptionLimits;
import net.garrimex.common.UserProfile;
import net.garrimex.core.net.http.GarriMexRequest;
import net.garrimex.core.net.http.callback.ReqCallback;
import net.garrimex.core.net.http.util.interceptor.signing.ServerClock;
import net.garrimex.core.net.json.JsonHelper;
import net.garrimex.data.model.init.AnnouncementEntity;
import net.garrimex.utils.GarriMexLog;
import net.garrimex.utils.ListUtil;
import net.garrimex.utils.SpUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public enum  BulletinDataHelper {
    INSTANCE;

    /**
     * The full storage key appends the app key and user key to this prefix, so each app and user
     * pair keeps its own set of shown ids.
     */
    private static final String READ_IDS_STORAGE_PREFIX = "announcement_shown_";

    /**
     * Guards both fetchInFlight and pendingCallbacks. fetchInFlight stays true from the moment a
     * list request is sent until one of the drain methods clears it.
     */
    private final Object fetchLock = new Object();
    private boolean fetchInFlight;
    private final ArrayList<BulletinDataCallback> pendingCallbacks = new ArrayList<>();

    /**
     * When both flags are off, no request is made and fetchValidBulletins answers at once, on the
     * caller's thread, with an empty list.
     */
    public static  boolean avoidFetchingBulletinList() {
        return !GarriMexThemeConfig.Features.bulletinEnabled && !OptionLimits.announcementPopupEnabled;
    }

    /**
     * Failures pass through unchanged. On success the list is filtered by
     * takeUnreadBulletinsForPopup, which also stores the returned ids, so a second call over the
     * same data yields an empty list.
     */
    public void fetchUnreadBulletinsForPopup(final BulletinDataCallback callback) {
        if (callback == null) {
            return;
        }
        fetchValidBulletins(new BulletinDataCallback() {
            @Override
            public void onFailure(String errorCode, int httpCode, String errorMessage) {
                callback.onFailure(errorCode, httpCode, errorMessage);
            }

            @Override
            public void onSuccess(List<AnnouncementEntity> bulletins) {
                callback.onSuccess(takeUnreadBulletinsForPopup(bulletins));
            }
        });
    }

    /**
     * A null callback is ignored before it can be queued. The feature check runs before the lock,
     * so the disabled case never touches the shared queue.
     */
    public void fetchValidBulletins(BulletinDataCallback callback) {
        if (callback == null) {
            return;
        }
        if (avoidFetchingBulletinList()) {
            callback.onSuccess(new ArrayList<>());
            return;
        }

        // Every caller is queued, but only the first one to arrive while nothing is in flight
        // sends the request. For example, three calls made before the first response produce one
        // POST and three callbacks.
        synchronized (fetchLock) {
            pendingCallbacks.add(callback);
            if (fetchInFlight) {
                return;
            }
            fetchInFlight = true;
        }

        GarriMexRequest.getInstance().requestPostByJson(ApiEndpoints.BULLETIN_LIST_URL, new JSONObject(), new ReqCallback<String>() {
            @Override
            public void onAsyncFailure(final String errCode, final int httpCode, final String errMsg) {
                GarriMexLog.e("Bulletin list request failed: " + errMsg);
                drainCallbacksWithFailure(errCode, httpCode, errMsg);
            }

            @Override
            public void onAsyncReqSuccess(String response) {
                List<AnnouncementEntity> ret;
                try {
                    ret = parseValidBulletinsFromResponse(response);
                } catch (Exception e) {
                    GarriMexLog.e("Failed to parse bulletin list: " + e.getMessage());
                    drainCallbacksWithFailure("Failed to parse bulletin list", -1, e.getMessage());
                    return;
                }
                drainCallbacksWithSuccess(ret);
            }
        });
    }

    /**
     * The queue is copied and cleared under the lock, and the callbacks run outside it. A callback
     * that starts a new fetch therefore sees fetchInFlight false and sends a fresh request instead
     * of joining the finished one.
     */
    private void drainCallbacksWithFailure(String errCode, int httpCode, String errMsg) {
        ArrayList<BulletinDataCallback> callbacks;
        synchronized (fetchLock) {
            callbacks = new ArrayList<>(pendingCallbacks);
            pendingCallbacks.clear();
            fetchInFlight = false;
        }
        for (BulletinDataCallback cb : callbacks) {
            if (cb != null) {
                cb.onFailure(errCode, httpCode, errMsg);
            }
        }
    }

    private void drainCallbacksWithSuccess(List<AnnouncementEntity> ret) {
        ArrayList<BulletinDataCallback> callbacks;
        synchronized (fetchLock) {
            callbacks = new ArrayList<>(pendingCallbacks);
            pendingCallbacks.clear();
            fetchInFlight = false;
        }
        // A null result becomes an empty list. Every queued callback receives the same list
        // instance.
        if (ret == null) {
            ret = new ArrayList<>();
        }
        for (BulletinDataCallback cb : callbacks) {
            if (cb != null) {
                cb.onSuccess(ret);
            }
        }
    }

    /**
     * Does nothing when announcementPopupEnabled is true or the list is empty. Entries with a null
     * or empty id are skipped, and only ids not already stored are sent.
     */
    public void markBulletinsAsRead(List<AnnouncementEntity> bulletins) {
        if (OptionLimits.announcementPopupEnabled || ListUtil.isListEmpty(bulletins)) {
            return;
        }

        final Set<String> shownIds = getPersistedShownBulletinIds();
        final List<String> unreadIds = new ArrayList<>();
        for (AnnouncementEntity item : bulletins) {
            if (item == null || TextUtils.isEmpty(item.getId())) {
                continue;
            }
            if (!shownIds.contains(item.getId())) {
                unreadIds.add(item.getId());
            }
        }
        // When nothing new remains, no request is sent.
        if (unreadIds.isEmpty()) {
            return;
        }
        JSONObject payload = new JSONObject();
        JsonHelper.put(payload, "bulletinIds", JsonHelper.wrap(unreadIds));
        GarriMexRequest.getInstance().requestPostByJson(ApiEndpoints.BULLETIN_VIEW_URL, payload, new ReqCallback<String>() {
            @Override
            public void onAsyncFailure(String errCode, int httpCode, String errMsg) {
                GarriMexLog.e("Bulletin view request failed: " + errMsg);
            }

            // Ids are stored as shown only after the server accepts them. On failure nothing is
            // stored, so a later call sends the same ids again. The stored set is read again here,
            // so ids stored while this request was in flight are kept.
            @Override
            public void onAsyncReqSuccess(String result) {
                Set<String> updatedIds = getPersistedShownBulletinIds();
                updatedIds.addAll(unreadIds);
                persistShownBulletinIds(updatedIds);
            }
        });
    }

    /**
     * Reads the array, drops entries whose window does not contain ServerClock.now(), and drops
     * entries with neither title nor content. An entry with an empty id is still kept here, but
     * the unread and mark methods skip it.
     */
    public List<AnnouncementEntity> parseValidBulletinsFromResponse(String responseStr) {
        List<AnnouncementEntity> ret = new ArrayList<>();
        JSONArray list = parseResponseArray(responseStr);
        if (list == null || list.length() == 0) {
            return ret;
        }

        long now = ServerClock.now();
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = JsonHelper.getJsonObject(list, i);
            if (item == null) {
                continue;
            }
            // Each bound is read from the first key present among its alternatives, and 0 means
            // that side has no limit.
            long start = firstLong(item, 0L, "effectiveStartTime", "startTime", "startAt");
            long end = firstLong(item, 0L, "effectiveEndTime", "endTime", "endAt", "expireAt");
            if (!isInEffectiveRange(now, start, end)) {
                continue;
            }

            AnnouncementEntity entity = new AnnouncementEntity();
            entity.setId(firstString(item, "id", "announcementId"));
            entity.setTitle(firstString(item, "title", "name"));
            entity.setContent(firstString(item, "content", "description", "text"));
            if (!TextUtils.isEmpty(entity.getContent()) || !TextUtils.isEmpty(entity.getTitle())) {
                ret.add(entity);
            }
        }
        return ret;
    }

    /**
     * Returns bulletins whose ids are not yet stored and stores them right away; storage is
     * written only when something new is found. Example: stored {a} with input [a,b,c] returns
     * [b,c] and stores {a,b,c}. Because the check uses the original set, an id appearing twice in
     * the input is returned twice.
     */
    public List<AnnouncementEntity> takeUnreadBulletinsForPopup(List<AnnouncementEntity> bulletins) {
        if (ListUtil.isListEmpty(bulletins)) {
            return new ArrayList<>();
        }
        Set<String> shownIds = getPersistedShownBulletinIds();
        List<AnnouncementEntity> unreadBulletins = new ArrayList<>();
        Set<String> updatedIds = new HashSet<>(shownIds);
        for (AnnouncementEntity item : bulletins) {
            if (item == null || TextUtils.isEmpty(item.getId())) {
                continue;
            }
            if (!shownIds.contains(item.getId())) {
                unreadBulletins.add(item);
                updatedIds.add(item.getId());
            }
        }
        if (!unreadBulletins.isEmpty()) {
            persistShownBulletinIds(updatedIds);
        }
        return unreadBulletins;
    }

    /**
     * Both bounds are inclusive, and 0 leaves that side open. Example: start 100, end 0, now 150
     * gives true; start 0, end 100, now 150 gives false.
     */
    private boolean isInEffectiveRange(long now, long start, long end) {
        if (start == 0 && end == 0) {
            return true;
        }
        if (start == 0) {
            return now <= end;
        }
        if (end == 0) {
            return start <= now;
        }
        return start <= now && now <= end;
    }

    /**
     * optString gives "" for a missing key, so the first non-empty value wins; "" is returned if
     * none is found.
     */
    private String firstString(JSONObject jsonObject, String... keys) {
        for (String key : keys) {
            String value = jsonObject.optString(key);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return "";
    }

    /**
     * Long.MIN_VALUE marks a key that is missing or not convertible to a number, so an actual
     * value of Long.MIN_VALUE is treated as missing.
     */
    private long firstLong(JSONObject jsonObject, long defaultValue, String... keys) {
        for (String key : keys) {
            long value = jsonObject.optLong(key, Long.MIN_VALUE);
            if (value != Long.MIN_VALUE) {
                return value;
            }
        }
        return defaultValue;
    }

    /**
     * Looks for the array in this order: a bare array, data as an array, data.list, data.items,
     * top-level list, then top-level items. An empty array at an earlier place falls through to
     * the next one, and only top-level items is returned even when empty. Any parse error yields
     * an empty array, so a malformed body looks like an empty list rather than a failure.
     */
    private JSONArray parseResponseArray(String responseStr) {
        try {
            if (TextUtils.isEmpty(responseStr)) {
                return new JSONArray();
            }
            String trimmed = responseStr.trim();
            if (trimmed.startsWith("[")) {
                return new JSONArray(responseStr);
            }

            JSONObject responseObject = new JSONObject(responseStr);
            JSONArray dataArray = JsonHelper.getJsonArray(responseObject, "data");
            if (dataArray != null && dataArray.length() > 0) {
                return dataArray;
            }

            JSONObject dataObject = JsonHelper.getJsonObject(responseObject, "data");
            if (dataObject != null) {
                dataArray = JsonHelper.getJsonArray(dataObject, "list");
                if (dataArray != null && dataArray.length() > 0) {
                    return dataArray;
                }
                dataArray = JsonHelper.getJsonArray(dataObject, "items");
                if (dataArray != null && dataArray.length() > 0) {
                    return dataArray;
                }
            }

            dataArray = JsonHelper.getJsonArray(responseObject, "list");
            if (dataArray != null && dataArray.length() > 0) {
                return dataArray;
            }
            dataArray = JsonHelper.getJsonArray(responseObject, "items");
            if (dataArray != null) {
                return dataArray;
            }
        } catch (Exception ignored) {
        }

        return new JSONArray();
    }

    /**
     * Ids are stored as a JSON array of strings; if that cannot be parsed, the raw text is read as
     * comma-separated ids. Each call returns a new mutable set that callers may add to.
     */
    private Set<String> getPersistedShownBulletinIds() {
        String raw = SpUtil.getInstance().getString(readIdsStorageKey(), "");
        Set<String> idSet = new HashSet<>();
        if (TextUtils.isEmpty(raw)) {
            return idSet;
        }

        try {
            List<String> ids = JsonHelper.toJavaList(raw, String.class);
            idSet.addAll(ids);
        } catch (Exception e) {
            GarriMexLog.e("Failed to parse shown bulletin IDs: " + e.getMessage());
            for (String id : raw.split(",")) {
                if (!TextUtils.isEmpty(id.trim())) {
                    idSet.add(id.trim());
                }
            }
        }
        return idSet;
    }

    /**
     * Replaces the stored value with the whole set as a JSON array. A failure is only logged.
     */
    private void persistShownBulletinIds(Set<String> ids) {
        try {
            JSONArray jsonArray = JsonHelper.wrap(ids);
            SpUtil.getInstance().put(readIdsStorageKey(), jsonArray.toString());
        } catch (Exception e) {
            GarriMexLog.e("Failed to save shown bulletin IDs: " + e.getMessage());
        }
    }

    private String readIdsStorageKey() {
        return READ_IDS_STORAGE_PREFIX + AppConstants.appKey + "_" + UserProfile.userKey;
    }

    public interface BulletinDataCallback {
        void onFailure(String errorCode, int httpCode, String errorMessage);

        void onSuccess(List<AnnouncementEntity> bulletins);
    }
}
