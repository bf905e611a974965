/*
 * Extends Universal Image Loader's downloader with custom URI schemes matched by MyUriScheme. A
 * vimeo URI carries a video id in its authority; that id is resolved through
 * Vimeo.fetchThumbnailUrl and the result is downloaded over the network. A resizer URI names its
 * target in the url query parameter and goes to Resizer.requestImage; a vimeo target is first
 * swapped for its thumbnail URL. Other schemes fall back to the base class, and JSON failures are
 * rethrown as IOException.
 */
package com.calravel.pma.core.imageloader;

import android.content.Context;
import android.net.Uri;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.calravel.common.vimeo.Vimeo;
import com.calravel.commons.ktx.android.net.UriExtKt;
import com.calravel.pma.core.resizer.Resizer;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;

public class CustomImageDownloader extends BaseImageDownloader {
    private static final String TAG = "CustomImageDownloader";

    public CustomImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {

        Uri uri = Uri.parse(imageUri);
        switch (MyUriScheme.match(uri.getScheme())) {
            case vimeo:
                return getStreamOfVimeoThumbnails(uri.getAuthority());
            case resizer:
                final Uri targetUri = Uri.parse(uri.getQueryParameter(Resizer.Params.url.name()));
                // A Vimeo target is first resolved to its thumbnail URL
                if (MyUriScheme.vimeo.matchStr(targetUri.getScheme())) {
                    try {
                        final String resolvedUrl = Vimeo.fetchThumbnailUrl(targetUri.getAuthority());
                        // The resolved HTTP URL replaces the vimeo target, so the resizer receives
                        // a fetchable address.
                        uri = UriExtKt.replaceQueryParam(uri, Resizer.Params.url.name(), resolvedUrl);
                    } catch (JSONException e) {
                        throw new IOException(e);
                    }
                }
                // context is the field inherited from BaseImageDownloader.
                return Resizer.requestImage(context, Resizer.toPayload(uri));
            default:
                return super.getStreamFromOtherSource(imageUri, extra);
        }
    }

    private InputStream getStreamOfVimeoThumbnails(String videoId) throws IOException {
        try {
            final String url = Vimeo.fetchThumbnailUrl(videoId);
            // The extra object is not forwarded for this second fetch.
            return getStreamFromNetwork(url, null);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
