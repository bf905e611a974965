// Stand-in for Twitter kit (not served): the log level of the kit's messages.
package com.twitter.sdk.android.core;

public class DefaultLogger {

    /**
     * Only stores the level; the kit's logger also writes to Logcat.
     */
    final int logLevel;

    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }
}
