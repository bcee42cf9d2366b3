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
    public static String SDK_INIT_URL;
    public static String SDK_CONFIG_URL;
    public static String AUTH_TOKEN_URL;
    public static String AUTH_REFRESH_URL;
    /** Bulletin list. */
    public static String BULLETIN_LIST_URL;
    /** Mark bulletins viewed. */
    public static String BULLETIN_VIEW_URL;
    /** FAQ home data. */
    public static String FAQ_HOME_URL;
    /** AI answer for a search query. */
    public static String AI_SEARCH_URL;
    /** A user's tasks or tickets, by entry source, a page at a time. */
    public static String TASK_LIST_URL;
    /** A task's detail and replies. */
    public static String TASK_DETAIL_URL;
    /** The user's reply to a task. */
    public static String TASK_REPLY_URL;
    /** The user's feedback on a task's handling. */
    public static String TASK_FEEDBACK_URL;
    /** Whether a finished task solved the problem. */
    public static String TASK_RESOLVE_URL;
    /** The user's rating of a task's service. */
    public static String TASK_EVALUATE_URL;
    /** A past ticket's conversation, a page before a time. */
    public static String TICKET_HISTORY_URL;
    /** Upload of a file. */
    public static String FILE_UPLOAD_URL;

    public static void init(Context context) {
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            HttpUrl base = HttpUrl.get(meta.getString(BASE_URL_KEY));
            SDK_INIT_URL = url(base, "/api/sdk/init");
            SDK_CONFIG_URL = url(base, "/api/sdk/config");
            AUTH_TOKEN_URL = url(base, "/api/auth/token");
            AUTH_REFRESH_URL = url(base, "/api/auth/refresh");
            BULLETIN_LIST_URL = url(base, "/api/bulletin/list");
            BULLETIN_VIEW_URL = url(base, "/api/bulletin/view");
            FAQ_HOME_URL = url(base, "/api/faq/home");
            AI_SEARCH_URL = url(base, "/api/faq/ai_search");
            TASK_LIST_URL = url(base, "/api/task/list");
            TASK_DETAIL_URL = url(base, "/api/task/detail");
            TASK_REPLY_URL = url(base, "/api/task/reply");
            TASK_FEEDBACK_URL = url(base, "/api/task/feedback");
            TASK_RESOLVE_URL = url(base, "/api/task/resolve");
            TASK_EVALUATE_URL = url(base, "/api/task/evaluate");
            TICKET_HISTORY_URL = url(base, "/api/ticket/history");
            FILE_UPLOAD_URL = url(base, "/api/file/upload");
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    private static String url(HttpUrl base, String path) {
        return base.newBuilder().encodedPath(path).build().toString();
    }
}
