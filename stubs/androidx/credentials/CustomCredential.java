// Stand-in for androidx Credential Manager's custom credential, such as a Google ID token.
package androidx.credentials;

import android.os.Bundle;

public class CustomCredential extends Credential {
    public CustomCredential(String type, Bundle data) {
        super(type, data);
    }
}
