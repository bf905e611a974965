// Stand-in for Twitter kit (not served): holds the consumer key and secret.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {

    final String consumerKey;
    final String consumerSecret;

    /**
     * Null or untrimmed key and secret are kept as given, where the kit throws on null.
     */
    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }
}
