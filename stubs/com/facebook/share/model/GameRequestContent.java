// Stand-in for the Facebook SDK's game request content.
package com.facebook.share.model;

/**
 * Holds only a message, unlike the SDK's content, which also carries recipients and a title.
 */
public final class GameRequestContent {
    private final String message;

    private GameRequestContent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public static class Builder {
        private String message;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(message);
        }
    }
}
