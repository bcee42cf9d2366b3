// Stand-in for androidx Credential Manager, Sign in with Google only: there is no account picker,
// so the first Google account on the device (AccountManager, type "com.google") signs in, and the
// ID token is made from that account, the app's server client id and its nonce. With no such
// account the request fails with NoCredentialException. The answer comes on the given executor.
package androidx.credentials;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;

import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.NoCredentialException;

import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import java.util.concurrent.Executor;

public class CredentialManager {
    private final Context context;

    private CredentialManager(Context context) {
        this.context = context;
    }

    public static CredentialManager create(Context context) {
        return new CredentialManager(context);
    }

    public void getCredentialAsync(Context context, GetCredentialRequest request, CancellationSignal cancellationSignal,
                                   Executor executor, CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        executor.execute(() -> {
            Account[] accounts = AccountManager.get(this.context).getAccountsByType("com.google");
            for (CredentialOption option : request.getCredentialOptions()) {
                if (option instanceof GetSignInWithGoogleOption && accounts.length > 0) {
                    GetSignInWithGoogleOption google = (GetSignInWithGoogleOption) option;
                    String id = accounts[0].name;
                    Bundle data = new Bundle();
                    data.putString(GoogleIdTokenCredential.KEY_ID, id);
                    data.putString(GoogleIdTokenCredential.KEY_ID_TOKEN, "gid-token-" + google.getServerClientId() + "-" + id + "-" + google.getNonce());
                    data.putString(GoogleIdTokenCredential.KEY_DISPLAY_NAME, id.split("@")[0]);
                    callback.onResult(new GetCredentialResponse(new CustomCredential(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, data)));
                    return;
                }
            }
            callback.onError(new NoCredentialException("No credentials available"));
        });
    }
}
