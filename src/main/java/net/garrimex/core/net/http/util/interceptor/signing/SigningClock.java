package net.garrimex.core.net.http.util.interceptor.signing;

/**
 * The timestamp of a signature: the same server-corrected clock that bulletin windows use.
 */
class SigningClock {
    static long currentTimestamp() {
        return ServerClock.now();
    }
}
