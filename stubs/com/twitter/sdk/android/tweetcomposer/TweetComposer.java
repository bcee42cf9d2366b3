// Stand-in for Twitter Kit's tweet composer: the intent opens the web tweet page with the text and
// link filled in.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URL;

/**
 * Twitter Kit first tries the installed Twitter app. This builder never does and always builds the
 * web intent.
 */
public class TweetComposer {
    public static class Builder {
        private final Context context;
        private URL url;
        private String text;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Intent createIntent() {
            Uri.Builder uri = Uri.parse("https://twitter.com/intent/tweet").buildUpon();
            if (text != null) {
                uri.appendQueryParameter("text", text);
            }
            if (url != null) {
                uri.appendQueryParameter("url", url.toString());
            }
            return new Intent(Intent.ACTION_VIEW, uri.build());
        }
    }
}
