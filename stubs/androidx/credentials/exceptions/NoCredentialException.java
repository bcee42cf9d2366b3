// Stand-in for androidx Credential Manager's "no credential to offer" failure.
package androidx.credentials.exceptions;

public class NoCredentialException extends GetCredentialException {
    public NoCredentialException(String message) {
        super(message);
    }
}
