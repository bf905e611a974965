/*
 * Derives a bare file name from a URL, and shortens links through a Bitly shortener. When no
 * access token is configured or shortening fails, the original URL is used instead. One shorten
 * form delivers the result to a callback on the main thread with an optional progress dialog; the
 * other returns an RxJava Maybe that works on the io scheduler.
 */
package com.calravel.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;

import com.annimon.stream.Exceptional;
import com.calravel.R;
import com.calravel.commons.extension.android.content.res.Res;
import com.calravel.commons.lang.LangUtils;
import com.calravel.commons.rx.RxKt;
import com.calravel.pra.urlshortener.bitly.BitlyUrlShortener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class UrlUtils {
    private static final String TAG = "UrlUtils";

    /**
     * Takes the text after the last slash and cuts it at its first dot, so a/b/photo.large.png
     * gives photo; that text must contain a dot, since indexOf then returns -1 and substring
     * throws.
     */
    public static String getImageName(final String url) {
        String name = url;
        int lastIndex = name.lastIndexOf((int) '/');
        if (lastIndex > -1) {
            name = name.substring(lastIndex + 1);
        }
        int firstIndex = name.indexOf((int) '.');
        return name.substring(0, firstIndex);
    }

    public static void shorten(Activity activity, String url, final ShortenedUrlHandler handler) {
        // A null handler means nothing happens; the null-url and missing-token cases call the
        // handler synchronously, before any thread switch.
        if (handler != null) {
            if (url == null) {
                handler.handleShortenedUrl(null);
                return;
            }

            final String accessToken = Res.str(R.string.bitly_generic_access_token);
            if (LangUtils.isEmpty(accessToken)) {
                Log.w(TAG, "URL Shortener is not set");
                handler.handleShortenedUrl(url);
                return;
            }

            final ProgressDialog progressDialog =
                    activity != null ? ProgressDialog.show(activity, null, Res.str(R.string.progress_bar_title)) : null;
            // Shortening failures are logged and replaced by the original url; the dialog is
            // dismissed on success or error, and the handler runs on the main thread.
            RxKt.singleFromCallable(() -> Exceptional.of(() -> new BitlyUrlShortener(accessToken).shorten(url))
                    .ifException(e -> Log.e(TAG, "Error while shortening URL", e))
                    .getOptional()
                    .orElse(url))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnTerminate(() -> {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }).subscribe(shortenedUrl -> {
                handler.handleShortenedUrl(shortenedUrl);
            });
        }

    }

    public static Maybe<String> shorten(String url) {
        if (url == null) {
            return Maybe.empty();
        }

        final String accessToken = Res.str(R.string.bitly_generic_access_token);
        if (LangUtils.isEmpty(accessToken)) {
            Log.w(TAG, "URL Shortener is not set");
            return Maybe.just(url);
        }

        return Maybe.fromCallable(() ->
                Exceptional.of(() -> new BitlyUrlShortener(accessToken).shorten(url))
                        .ifException(e -> Log.e(TAG, "Error while shortening URL", e))
                        .getOptional()
                        .orElse(url))
                .onErrorReturnItem(url)
                .subscribeOn(Schedulers.io());
    }

    public interface ShortenedUrlHandler {
        void handleShortenedUrl(String shortURL);
    }
}
