/*
 * Fetches the FAQ home data and AI search answers as JSON POSTs carrying the app language. Each
 * request uses the private Answer, which unwraps the reply's "data" object and turns any parse
 * error or onData exception into onAsyncFailure. Every page call is posted to the main-looper
 * handler before it touches the page. The view given to the constructor must be the type each
 * method casts it to: FaqAISearchFragment for the search, FaqHomeFragment for the home.
 */
package net.garrimex.data.logic.faq;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.garrimex.common.ApiEndpoints;
import net.garrimex.common.AppConstants;
import net.garrimex.common.UserProfile;
import net.garrimex.core.net.http.GarriMexRequest;
import net.garrimex.core.net.http.callback.ReqCallback;
import net.garrimex.core.net.json.JsonHelper;
import net.garrimex.data.localize.data.SelfServiceListHelper;
import net.garrimex.data.localize.util.LocalizeUtil;
import net.garrimex.ui.faq.BaseFaqFragment;
import net.garrimex.ui.faq.FaqAISearchFragment;
import net.garrimex.ui.faq.FaqHomeFragment;
import net.garrimex.utils.GarriMexLog;

import org.json.JSONObject;

/**
 * Data of the FAQ pages: the home's modules and the AI answer to a query, from the backend. The
 * page is called back on the main thread.
 */
public class FaqPresenter {
    /**
     * Bound to the main looper. Callbacks post their page calls through it, so those calls run on
     * the main thread whatever thread the request answers on.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private final BaseFaqFragment<?> view;

    public FaqPresenter(BaseFaqFragment<?> view) {
        this.view = view;
    }

    /** The answer goes to onAISearchAnswerLoaded (an empty answer when nothing matched), else to onAISearchAnswerFailed. */
    public void goFetchAISearchAnswer(final String query) {
        // The cast happens before the request is sent, so a view of the wrong type throws here
        // rather than later in a callback.
        final FaqAISearchFragment page = (FaqAISearchFragment) view;
        JSONObject body = JsonHelper.getJsonObject();
        JsonHelper.put(body, "query", query);
        JsonHelper.put(body, "language", AppConstants.language);
        GarriMexRequest.getInstance().requestPostByJson(ApiEndpoints.AI_SEARCH_URL, body, new Answer() {
            @Override
            void onData(final JSONObject data) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // "question" falls back to the user's own query when the backend omits it.
                        // A missing "answer" or "faqId" becomes an empty string through optString.
                        page.onAISearchAnswerLoaded(data.optString("question", query), data.optString("answer"),
                                data.optString("faqId"));
                    }
                });
            }

            @Override
            public void onAsyncFailure(String errCode, int httpCode, String errMsg) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        page.onAISearchAnswerFailed();
                    }
                });
            }
        });
    }

    /**
     * The home data of the current user goes to onHomeDataLoaded, or null on failure. Its
     * self-service tiles are first kept as the localized self-service file and read from there.
     */
    public void fetchHomeData() {
        final FaqHomeFragment page = (FaqHomeFragment) view;
        JSONObject body = JsonHelper.getJsonObject();
        JsonHelper.put(body, "userId", UserProfile.userId);
        JsonHelper.put(body, "language", AppConstants.language);
        GarriMexRequest.getInstance().requestPostByJson(ApiEndpoints.FAQ_HOME_URL, body, new Answer() {
            @Override
            void onData(final JSONObject data) throws Exception {
                JSONObject selfService = data.optJSONObject("selfService");
                if (selfService != null) {
                    File file = new File(LocalizeUtil.getFileLocation(25));
                    // Parent directories are created so the first write can succeed. The mkdirs
                    // result is not checked, so a real failure shows up as an exception from
                    // Files.write.
                    file.getParentFile().mkdirs();
                    // The whole file is overwritten as UTF-8 JSON before prepareDataSource runs,
                    // so the helper works from the data just received.
                    Files.write(file.toPath(), selfService.toString().getBytes(StandardCharsets.UTF_8));
                    SelfServiceListHelper.INSTANCE.prepareDataSource();
                }
                // If the write or prepareDataSource throws, Answer catches it and calls
                // onAsyncFailure. The page then gets null even though the request itself
                // succeeded.
                deliver(data);
            }

            @Override
            public void onAsyncFailure(String errCode, int httpCode, String errMsg) {
                GarriMexLog.e("FAQ home failed: " + httpCode + " " + errMsg);
                // A failure reaches the page as null through the same path as data, so
                // onHomeDataLoaded must handle null.
                deliver(null);
            }

            private void deliver(final JSONObject data) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        page.onHomeDataLoaded(data);
                    }
                });
            }
        });
    }

    /** A backend answer {"code":0,"data":{...}}: its data, else a failure. */
    private abstract static class Answer implements ReqCallback<String> {
        abstract void onData(JSONObject data) throws Exception;

        @Override
        public void onAsyncReqSuccess(String result) {
            try {
                // getJSONObject throws when "data" is missing or not an object. For example,
                // {"code":5} with no data becomes a failure with code "-1" and HTTP code -1.
                onData(new JSONObject(result).getJSONObject("data"));
            } catch (Exception e) {
                onAsyncFailure("-1", -1, String.valueOf(e));
            }
        }
    }
}
