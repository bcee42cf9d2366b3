package org.cocos2dx.javascript;

/**
 * An uncaught script-side error, reported as a non-fatal exception: the error channel, the
 * message and the script's stack in one message.
 */
public class JSUncatchException extends Exception {
    public JSUncatchException(String context, String errMessage, String extraInfo) {
        super(context + ": " + errMessage + "\n" + extraInfo);
    }
}
