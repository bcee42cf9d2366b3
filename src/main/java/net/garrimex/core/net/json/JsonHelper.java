/*
 * Null-tolerant readers and writers over org.json. Each reader returns null, or "" for strings,
 * when the container is null, and leaves missing keys or indexes to org.json's opt methods.
 * toJavaList is where bad input surfaces as an exception.
 */
package net.garrimex.core.net.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * org.json helpers that never throw on a missing key or index.
 */
public class JsonHelper {

    public static JSONObject getJsonObject() {
        return new JSONObject();
    }

    public static JSONObject getJsonObject(JSONArray array, int index) {
        return array == null ? null : array.optJSONObject(index);
    }

    public static JSONObject getJsonObject(JSONObject object, String key) {
        return object == null ? null : object.optJSONObject(key);
    }

    public static JSONArray getJsonArray(JSONObject object, String key) {
        return object == null ? null : object.optJSONArray(key);
    }

    public static String optString(JSONObject object, String key) {
        // A null object gives "", and a missing key also gives "" through optString's default.
        return object == null ? "" : object.optString(key);
    }

    public static void put(JSONObject object, String key, Object value) {
        try {
            // A JSONException, which org.json raises for example for a non-finite number, is
            // swallowed, so such a put simply leaves the object unchanged.
            object.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    public static JSONArray wrap(Collection<?> items) {
        return new JSONArray(items);
    }

    /** Items of a JSON array of cls values; throws on text that is no JSON array. */
    public static <T> List<T> toJavaList(String json, Class<T> cls) throws JSONException {
        JSONArray array = new JSONArray(json);
        List<T> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            Object item = array.get(i);
            // The String class accepts any item through String.valueOf, so [1,"a"] becomes
            // ["1","a"]. Any other class must match the exact boxed type org.json produced, or
            // cast throws ClassCastException.
            list.add(cls == String.class ? cls.cast(String.valueOf(item)) : cls.cast(item));
        }
        return list;
    }
}
