// Stand-in for androidx Credential Manager's common type of credential requests.
package androidx.credentials;

public abstract class CredentialOption {
}
