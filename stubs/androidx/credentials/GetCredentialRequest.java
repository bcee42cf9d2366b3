// Stand-in for androidx Credential Manager's request: the options asked for.
package androidx.credentials;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GetCredentialRequest {
    private final List<CredentialOption> credentialOptions;

    private GetCredentialRequest(List<CredentialOption> credentialOptions) {
        this.credentialOptions = Collections.unmodifiableList(credentialOptions);
    }

    public List<CredentialOption> getCredentialOptions() {
        return credentialOptions;
    }

    public static class Builder {
        private final List<CredentialOption> options = new ArrayList<>();

        public Builder addCredentialOption(CredentialOption option) {
            options.add(option);
            return this;
        }

        public GetCredentialRequest build() {
            // An empty list is allowed here; the library throws IllegalArgumentException when no
            // option was added.
            return new GetCredentialRequest(new ArrayList<>(options));
        }
    }
}
