package net.garrimex.utils;

/**
 * Maps a URL onto the domain that is usable now. The component is configured with no replacement
 * domains, so every URL stays as given.
 */
public class DomainSupportHelper {
    public static String getAdjustedUrl(String url) {
        return url;
    }
}
