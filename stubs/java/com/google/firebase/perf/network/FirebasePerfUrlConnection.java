// Stand-in for firebase-perf (not served): records no traces, the connections run as they are.
package com.google.firebase.perf.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class FirebasePerfUrlConnection {

    public static InputStream openStream(URL url) throws IOException {
        return url.openStream();
    }

    /**
     * Returns the argument, not firebase-perf's wrapper.
     */
    public static Object instrument(Object connection) throws IOException {
        return connection;
    }
}
