/*
 * Maps a URI scheme string to a constant by comparing it, ignoring case, with each constant's
 * name.
 */
package com.calravel.pma.core.imageloader;

/**
 * The image URI schemes that CustomImageDownloader serves itself; UNKNOWN stands for every other
 * scheme.
 */
enum MyUriScheme {
    vimeo,
    resizer,
    UNKNOWN;

    /**
     * Case-insensitive; null and unknown schemes give UNKNOWN.
     */
    static MyUriScheme match(String scheme) {
        for (MyUriScheme s : values()) {
            // UNKNOWN is skipped so that it serves only as the fallback. For example, "Vimeo"
            // gives vimeo, while "http" or null gives UNKNOWN.
            if (s != UNKNOWN && s.matchStr(scheme)) {
                return s;
            }
        }
        return UNKNOWN;
    }

    boolean matchStr(String scheme) {
        return name().equalsIgnoreCase(scheme);
    }
}
