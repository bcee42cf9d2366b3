// Stand-in for androidx Credential Manager's failure.
package androidx.credentials.exceptions;

public abstract class GetCredentialException extends Exception {
    protected GetCredentialException(String message) {
        super(message);
    }
}
