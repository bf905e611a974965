/*
 * Immutable value holder whose constructor only stores its arguments. create is the path for bare
 * URL strings such as the M3U lines in Playlists.
 */
package com.calravel.player.util.playlist;

import java.net.MalformedURLException;
import java.net.URL;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * One playable entry of a playlist; length is in msec, -1 when unknown.
 */
public class TrackInfo {
    @Nullable
    public final String title;
    @Nonnull
    public final URL url;
    /**
     * Milliseconds, unlike PlsItem's seconds; -1 marks unknown, which is what create sets.
     */
    public final long length;

    public TrackInfo(@Nullable String title, @Nonnull URL url, long length) {
        this.title = title;
        this.url = url;
        this.length = length;
    }

    /**
     * A track with no title and unknown length; a malformed url throws IllegalArgumentException.
     */
    @Nonnull
    public static TrackInfo create(@Nonnull String url) {
        try {
            return new TrackInfo(null, new URL(url), -1);
        } catch (MalformedURLException e) {
            // Wrapping keeps the checked exception out of callers such as the M3U mapping in
            // Playlists.
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public String toString() {
        return "TrackInfo{title=" + title + ", url=" + url + ", length=" + length + '}';
    }
}
