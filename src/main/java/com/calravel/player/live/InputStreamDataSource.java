/*
 * Exposes one already-open InputStream to Media3 as a DataSource. open() only records the URI and
 * reports an unknown length. read() passes straight to the stream, so the stream's -1 signals end
 * of input. close() clears the URI without closing the stream.
 */
package com.calravel.player.live;

import android.net.Uri;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.TransferListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class InputStreamDataSource implements DataSource {
    private static final String TAG = "InputStreamDataSource";
    private final InputStream inputStream;
    private Uri uri;

    public InputStreamDataSource(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        uri = dataSpec.uri;
        return -1;  // stream size is undefined
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return Collections.emptyMap();
    }

    /**
     * Transfer listeners are ignored, so no transfer events are reported.
     */
    @Override
    public void addTransferListener(TransferListener transferListener) {
    }

    @Override
    public void close() throws IOException {
        uri = null;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return inputStream.read(buffer, offset, length);
    }

    @Override
    public Uri getUri() {
        return uri;
    }
}
