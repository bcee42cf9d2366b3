// Stand-in for the Facebook SDK's own screen, which Facebook Login starts for a result. No
// Facebook server: it signs in the Facebook account the device holds (AccountManager, type
// "com.facebook.auth.login"), its id made from the account name; with none, the user backs out.
package com.facebook;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FacebookActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Account[] accounts = AccountManager.get(this).getAccountsByType("com.facebook.auth.login");
        if (accounts.length > 0) {
            setResult(RESULT_OK, new Intent().putExtra("user_id", String.valueOf(accounts[0].name.hashCode() & 0x7fffffff))
                    .putExtra("name", accounts[0].name));
        }
        finish();
    }
}
