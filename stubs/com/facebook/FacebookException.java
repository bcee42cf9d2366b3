// Stand-in for the Facebook SDK's exception type.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }

    public FacebookException(Throwable cause) {
        super(cause);
    }
}
