package net.garrimex.core.net.http.util.interceptor.signing;

/**
 * The backend's time in ms: the device clock corrected by the offset seen in the Date header of
 * the last answer (GarriMexRequest reports it). Device time until an answer came.
 */
public class ServerClock {
    private static volatile long offset;

    public static long now() {
        return System.currentTimeMillis() + offset;
    }

    public static void update(long serverTimeMillis) {
        offset = serverTimeMillis - System.currentTimeMillis();
    }
}
