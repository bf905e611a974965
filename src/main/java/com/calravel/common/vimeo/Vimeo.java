/*
 * Resolves a playable stream URL, and optionally a thumbnail URL, for a Vimeo video id by
 * downloading JSON from Vimeo's endpoints and picking among the files listed there. fetchVideoUrl
 * blocks on the network: it reads the player config, chooses a target resolution from connection
 * speed and screen size, tries the h264 map and falls back to the progressive list.
 * asyncFetchVideoUrl runs the same lookup on an I/O thread and reports on the main thread, with
 * null for any failure.
 */
package com.calravel.common.vimeo;

import android.content.res.Configuration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.collect.Ordering;
import com.google.common.io.ByteStreams;
import com.google.common.io.Closeables;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.calravel.commons.android.app.Ctx;
import com.calravel.commons.collect.CollectionUtils;
import com.calravel.commons.ktx.android.net.Connectivity;
import com.calravel.commons.ktx.org.json.JSONObjectExtKt;
import com.calravel.commons.lang.LangUtils;
import com.calravel.commons.rx.RxKt;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Vimeo {

    private static final String TAG = "Vimeo";
    private static final String PLAYER_CONFIG_URL_TEMPLATE = "https://player.vimeo.com/video/{0}/config";
    private static final String VIDEO_META_DATA_URL_TEMPLATE = "http://vimeo.com/api/v2/video/{0}.json";
    public static final String VIMEO_PLAYER_PATH = "https://player.vimeo.com/video/";

    /**
     * Stream heights in pixels. Each constant links to the next smaller one, and mobile ends the
     * chain with null, which lookForH264 uses to walk downward.
     */
    private enum Resolution {

        mobile(null, 360),
        sd(mobile, 480),
        hd(sd, 720);

        final Resolution smaller;
        private final int height;

        Resolution(Resolution smaller, int height) {
            this.smaller = smaller;
            this.height = height;
        }

        /**
         * Large and extra-large screens get hd, normal screens sd and small screens mobile. An
         * undefined or unrecognised size falls back to sd.
         */
        static Resolution byScreenConfiguration() {
            switch (Ctx.screenSize()) {
                case Configuration.SCREENLAYOUT_SIZE_LARGE:
                case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                    return hd;

                case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                    return sd;

                case Configuration.SCREENLAYOUT_SIZE_SMALL:
                    return mobile;

                case Configuration.SCREENLAYOUT_SIZE_UNDEFINED:
                default:
                    return sd;
            }
        }
    }

    public interface OnResultListener {

        void onResult(String url);
    }

    @Nullable
    public static String fetchVideoUrl(String videoId) throws IOException, JSONException {
        String configUrl = MessageFormat.format(PLAYER_CONFIG_URL_TEMPLATE, videoId);
        String playerConfigString = readString(configUrl);
        // On a slow connection the screen size is ignored and mobile (360) is requested, so a
        // large tablet on a slow network still asks for the smallest stream.
        Resolution resolution =
                Connectivity.isConnectedFast(Ctx.get()) ? Resolution.byScreenConfiguration() : Resolution.mobile;

        String h264url = null;
        String progUrl = null;
        JSONObject config = new JSONObject(playerConfigString);
        // getJSONObject throws JSONException when request or files is missing, so such a config
        // fails the call instead of returning null.
        JSONObject request = config.getJSONObject("request");
        JSONObject files = request.getJSONObject("files");

        if (files.has("h264")) {
            h264url = lookForH264(resolution, files.getJSONObject("h264"));
        }

        // The progressive list is consulted only when h264 is absent or held no usable entry. Null
        // is returned when neither source yields a URL.
        if (h264url == null) {
            if (files.has("progressive")) {
                progUrl = lookForProgressive(resolution, files.getJSONArray("progressive"));
            }
            return progUrl;
        }
        return h264url;
    }

    /**
     * Tries the requested size, then smaller ones, and only then larger ones. For sd with only an
     * hd entry, the first loop tries sd and mobile and finds nothing, then the second starts at hd
     * and takes it. The second loop stops before reaching the requested size, so it doesn't run at
     * all when hd was requested.
     */
    private static String lookForH264(Resolution resolution, JSONObject h264) throws JSONException {
        JSONObject file = null;
        Resolution r = resolution;
        while (file == null && r != null) {
            file = h264.optJSONObject(r.name());
            r = r.smaller;
        }
        if (file == null) {
            r = Resolution.hd;
            while (file == null && r != resolution) {
                file = h264.optJSONObject(r.name());
                r = r.smaller;
            }
        }
        return file != null ? file.getString("url") : null;
    }

    /**
     * If a height repeats, the URL of the last entry wins. For sd (480) with heights 360, 540 and
     * 720, the distances are 120, 60 and 240, so the 540 URL is returned.
     */
    private static String lookForProgressive(Resolution resolution, JSONArray array) throws JSONException {
        final Map<Integer,String> urls = new HashMap<>();
        for (int i=0, length = array.length(); i<length; i++) {
            final JSONObject file = array.getJSONObject(i);
            urls.put(file.getInt("height"), file.getString("url"));
        }
        // finding the closest by height
        List<Map.Entry<Integer, String>> results = CollectionUtils.findClosest(
                resolution,
                urls.entrySet(),
                (r, entry) -> Math.abs(r.height - entry.getKey()),
                Ordering.natural());
        return results.get(0).getValue();
    }

    @SuppressWarnings("unused")
    public static String fetchThumbnailUrl(String videoId) throws IOException, JSONException {
        String url = MessageFormat.format(VIDEO_META_DATA_URL_TEMPLATE, videoId);
        String metaDataString = readString(url);
        // The endpoint answers with an array and only its first object is read. An empty array
        // makes getJSONObject(0) throw JSONException.
        JSONObject metaData = new JSONArray(metaDataString).getJSONObject(0);

        MetaDataThumbnailField field = MetaDataThumbnailField.thumbnail_large;
        String thumbnailUrl = null;

        // Tries thumbnail_large, then medium, then small, and stops at the first field for which
        // optStringOrNull gives a non-null value. Returns null if none does.
        while (field != null && thumbnailUrl == null) {
            thumbnailUrl = JSONObjectExtKt.optStringOrNull(metaData, field.name());
            field = field.getSmaller();
        }

        return thumbnailUrl;
    }

    enum MetaDataThumbnailField {
        thumbnail_small,
        thumbnail_medium,
        thumbnail_large;

        MetaDataThumbnailField getLarger() {
            switch (this) {
                case thumbnail_small: return thumbnail_medium;
                case thumbnail_medium: return thumbnail_large;
                case thumbnail_large: return null;
            }

            // Every constant is handled above, but Java doesn't treat an enum switch as
            // exhaustive, so the method must still end in a return or throw.
            throw new RuntimeException("Enum missed");
        }

        MetaDataThumbnailField getSmaller() {
            switch (this) {
                case thumbnail_large: return thumbnail_medium;
                case thumbnail_medium: return thumbnail_small;
                case thumbnail_small: return null;
            }

            throw new RuntimeException("Enum missed");
        }
    }

    /**
     * The returned Disposable lets the caller cancel the work. Errors such as IOException or
     * JSONException reach the listener as onResult(null), not as an exception.
     */
    public static Disposable asyncFetchVideoUrl(@NonNull String videoId, @NonNull OnResultListener listener) {
        return RxKt.singleFromCallable(() -> fetchVideoUrl(videoId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener::onResult, (t) -> {
                    listener.onResult(null);
                });
    }

    @Nullable
    public static String parseVideoId(@Nullable String url) {
        return VimeoExtKt.parseVideoId(url);
    }

    @NonNull
    public static String makeVimeoPlayerUrl(@NonNull String url) {
        return VimeoUtils.makeVimeoPlayerUrl(url);
    }
    public static boolean isVimeoPlayerUrl(@Nullable String url) {
        // Only URLs that start with the https player prefix match. The emptiness check runs first,
        // so startsWith is reached only once it passes.
        return LangUtils.isNotEmpty(url) && url.startsWith(VIMEO_PLAYER_PATH);
    }

    private static String readString(@NonNull String url) throws IOException {
        return readString(FirebasePerfUrlConnection.openStream(new URL(url)));
    }

    private static String readString(@NonNull InputStream stream) throws IOException {
        // Reads the whole body into memory and decodes it as UTF-8. The finally block closes the
        // stream on success and failure alike and ignores any error from close.
        try {
            return new String(ByteStreams.toByteArray(stream), "UTF-8");
        } finally {
            Closeables.closeQuietly(stream);
        }
    }
}
