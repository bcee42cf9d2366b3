package net.garrimex.core.util.bus;

public enum ThreadMode {
    /** On the thread that posts the event. */
    POSTING,
    /** On the main thread: at once when posted there, else posted to it. */
    MAIN
}
