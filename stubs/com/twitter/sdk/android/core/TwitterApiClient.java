// Stand-in for Twitter Kit's REST client: there is no Twitter server, so verify_credentials
// answers, on the main thread, with the session's own user (and its e-mail when asked for).
package com.twitter.sdk.android.core;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.models.User;
import com.twitter.sdk.android.core.services.AccountService;

import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Client with no network behind it. The account service builds a User from the session alone, and
 * its call succeeds at once.
 */
public class TwitterApiClient {
    private final TwitterSession session;

    public TwitterApiClient(TwitterSession session) {
        this.session = session;
    }

    public AccountService getAccountService() {
        return (includeEntities, skipStatus, includeEmail) -> new SessionCall(new User(String.valueOf(session.getUserId()),
                Boolean.TRUE.equals(includeEmail) ? session.email : null, session.getUserName()));
    }

    private static class SessionCall implements Call<User> {
        private final User user;
        private boolean executed;
        private boolean canceled;

        SessionCall(User user) {
            this.user = user;
        }

        @Override
        public synchronized Response<User> execute() {
            executed = true;
            return Response.success(user);
        }

        @Override
        public void enqueue(retrofit2.Callback<User> callback) {
            // Never checks for a second run or a cancel, unlike retrofit, which throws
            // IllegalStateException for a call run twice.
            Response<User> response = execute();
            new Handler(Looper.getMainLooper()).post(() -> callback.onResponse(this, response));
        }

        @Override
        public synchronized boolean isExecuted() {
            return executed;
        }

        @Override
        public synchronized void cancel() {
            canceled = true;
        }

        @Override
        public synchronized boolean isCanceled() {
            return canceled;
        }

        @Override
        public Call<User> clone() {
            return new SessionCall(user);
        }

        @Override
        public Request request() {
            throw new UnsupportedOperationException("no HTTP request behind this stand-in");
        }

        @Override
        public Timeout timeout() {
            return Timeout.NONE;
        }
    }
}
