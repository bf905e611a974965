// Stand-in for Twitter kit (not served): keeps the configuration; nothing talks to Twitter.
package com.twitter.sdk.android.core;

public class Twitter {

    static volatile TwitterConfig config;

    public static void initialize(TwitterConfig config) {
        Twitter.config = config;
    }
}
