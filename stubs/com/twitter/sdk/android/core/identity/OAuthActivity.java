// Stand-in for Twitter Kit's sign-in screen, started for a result by TwitterAuthClient. No Twitter
// server: it signs in the Twitter account the device holds (AccountManager, type
// "com.twitter.android.auth.login"; the name is the screen name, the id is made from it); with
// none, the user backs out.
package com.twitter.sdk.android.core.identity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class OAuthActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Account[] accounts = AccountManager.get(this).getAccountsByType("com.twitter.android.auth.login");
        if (accounts.length > 0) {
            setResult(RESULT_OK, new Intent().putExtra("user_id", String.valueOf(accounts[0].name.hashCode() & 0x7fffffff))
                    .putExtra("screen_name", accounts[0].name));
        }
        finish();
    }
}
