// Stand-in for the VK SDK's sign-in screen, started for a result by VK.login. No VK server: it
// signs in the VK account the device holds (AccountManager, type "com.vkontakte.account", the id
// made from its name); with none, the user backs out (error code 1, canceled).
package com.vk.api.sdk.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class VKWebViewAuthActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Account[] accounts = AccountManager.get(this).getAccountsByType("com.vkontakte.account");
        if (accounts.length > 0) {
            setResult(RESULT_OK, new Intent().putExtra("user_id", accounts[0].name.hashCode() & 0x7fffffff));
        } else {
            setResult(RESULT_CANCELED, new Intent().putExtra("error_code", 1));
        }
        finish();
    }
}
