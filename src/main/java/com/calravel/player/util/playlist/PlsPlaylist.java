/*
 * Collects PLS entries keyed by their numeric index as the parser feeds File, Title and Length
 * values one line at a time. Each entry is created on its first mention, so keys can arrive in any
 * order. toTrackInfoList converts the entries in ascending index order and skips those with no
 * file or with a file that is not a valid URL.
 */
package com.calravel.player.util.playlist;

import android.util.SparseArray;

import com.calravel.commons.lang.LangUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNullableByDefault;

@ParametersAreNullableByDefault
class PlsPlaylist {

    @Nonnull
    private final SparseArray<PlsItem> mMap = new SparseArray<>();

    /**
     * A null index, from a key whose digits were absent or unparsable, is ignored; a later value
     * for the same index overwrites an earlier one.
     */
    void file(@Nullable Integer index, String file) {
        if (index == null) {
            return;
        }
        get(index).file = file;
    }

    void title(@Nullable Integer index, String title) {
        if (index == null) {
            return;
        }
        get(index).title = title;
    }

    void length(@Nullable Integer index, @Nullable Integer length) {
        if (index == null || length == null) {
            return;
        }
        get(index).length = length;
    }

    @Nonnull
    private PlsItem get(int index) {
        PlsItem item = mMap.get(index);
        if (item == null) {
            item = new PlsItem();
            mMap.put(index, item);
        }
        return item;
    }

    @Nonnull
    List<TrackInfo> toTrackInfoList() {
        final int mapSize = mMap.size();
        List<TrackInfo> list = new ArrayList<>(mapSize);
        // SparseArray positions run in ascending key order, so File3 comes before File10 whatever
        // their order in the stream.
        for (int index = 0; index < mapSize; index++) {
            PlsItem item = mMap.valueAt(index);
            if (item != null && LangUtils.isNotEmpty(item.file)) {
                try {
                    list.add(toTrackInfo(item));
                } catch (MalformedURLException e) {
                    // The entry is dropped, so the list can be shorter than the number of files.
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    @Nonnull
    private static TrackInfo toTrackInfo(@Nonnull PlsItem item)
            throws MalformedURLException {
        // For example, Length=245 becomes 245000, while -1 stays -1.
        return new TrackInfo(
                item.title,
                new URL(item.file),
                item.length == -1 ? -1 : item.length * 1000L  // PLS uses seconds, we use msec in TrackInfo
        );
    }
}
