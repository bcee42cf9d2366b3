package net.garrimex.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import okhttp3.HttpUrl;

/**
 * The backend's URLs, in OkHttp's canonical form. They are made from the base URL that the
 * manifest's meta-data BASE_URL_KEY names, by init(context); until then they are null.
 */
public class ApiEndpoints {
    public static final String BASE_URL_KEY = "net.garrimex.API_BASE_URL";

    /** Called before a token exists, so sent unsigned. */
    public static String NO_SIGN_URL_FIRST;
    public static String NO_SIGN_URL_SECOND;
    public static String NO_SIGN_URL_THIRD;
    public static String NO_SIGN_URL_FOURTH;
    /** Bulletin list. */
    public static String L;
    /** Mark bulletins viewed. */
    public static String M;
    /** FAQ home data. */
    public static String H;
    /** AI answer for a search query. */
    public static String Q;
    /** A user's tasks or tickets, by entry source, a page at a time. */
    public static String T;
    /** A task's detail and replies. */
    public static String D;
    /** The user's reply to a task. */
    public static String R;
    /** The user's feedback on a task's handling. */
    public static String U;
    /** Whether a finished task solved the problem. */
    public static String V;
    /** The user's rating of a task's service. */
    public static String E;
    /** A past ticket's conversation, a page before a time. */
    public static String C;
    /** Upload of a file. */
    public static String F;

    public static void init(Context context) {
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            HttpUrl base = HttpUrl.get(meta.getString(BASE_URL_KEY));
            NO_SIGN_URL_FIRST = url(base, "/api/sdk/init");
            NO_SIGN_URL_SECOND = url(base, "/api/sdk/config");
            NO_SIGN_URL_THIRD = url(base, "/api/auth/token");
            NO_SIGN_URL_FOURTH = url(base, "/api/auth/refresh");
            L = url(base, "/api/bulletin/list");
            M = url(base, "/api/bulletin/view");
            H = url(base, "/api/faq/home");
            Q = url(base, "/api/faq/ai_search");
            T = url(base, "/api/task/list");
            D = url(base, "/api/task/detail");
            R = url(base, "/api/task/reply");
            U = url(base, "/api/task/feedback");
            V = url(base, "/api/task/resolve");
            E = url(base, "/api/task/evaluate");
            C = url(base, "/api/ticket/history");
            F = url(base, "/api/file/upload");
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    private static String url(HttpUrl base, String path) {
        return base.newBuilder().encodedPath(path).build().toString();
    }
}
