/*
 * Keeps per-station favorites settings in a SimplePreferences store: whether favorites are on,
 * their position and the saved item list. The constructor takes the defaults for enabled and
 * position from a JSON map in a string resource keyed by station id, then registers three
 * preferences whose keys end with that id. When the map lacks the station, favorites default to
 * disabled at position 0, and the item list defaults to empty.
 */
package com.calravel.pma.feature.favorites.data;

import android.util.Log;

import com.annimon.stream.Exceptional;
import com.annimon.stream.OptionalInt;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calravel.R;
import com.calravel.commons.android.app.Ctx;
import com.calravel.commons.android.app.SimplePreferences;
import com.calravel.pma.feature.favorites.entity.FavoriteItem;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@SuppressWarnings("RedundantSuppression")
public class Store extends SimplePreferences {

    private static final String TAG = "FavoriteManager";

    private static class FavoriteListTypeToken extends TypeToken<List<FavoriteItem>> {
        static final Type TYPE = new FavoriteListTypeToken().getType();
    }

    public final Pref<Boolean> enabled;
    public final Pref<Integer> position;
    public final Pref<List<FavoriteItem>> items;

    public Store(int stationId) {

        // All stations share this one store name; the station id suffix in each key keeps their
        // values apart.
        super("FavoriteManger");

        final OptionalInt oi = posForStation(Ctx.str(R.string.favorites_position_per_station), stationId);
        // Example: resource {"12": 3} with stationId 12 gives enabled default true and position 3;
        // stationId 7 gives false and 0.
        final boolean present = oi.isPresent();
        final int orElse = oi.orElse(0);
        final List<FavoriteItem> emptyList = Collections.emptyList();

        enabled = pref("enabled_" + stationId, boolean.class, present);
        position = pref("position_" + stationId, int.class, orElse);
        // The TypeToken type keeps the FavoriteItem element type so the stored list can be read
        // back as a typed list.
        items = pref("items_" + stationId, FavoriteListTypeToken.TYPE, emptyList);
    }

    @SuppressWarnings({"FindBugsInspection", "UnstableApiUsage"})
    private static OptionalInt posForStation(final String js, final int stationId) {
        // Parse failures are logged and give an empty result, and a missing key or a non-number
        // value also ends in an empty OptionalInt. Gson reads JSON numbers in a raw Map as Double,
        // hence the Number check and intValue, which truncates 3.7 to 3.
        return Exceptional.of(() -> (Map) new Gson().fromJson(js, Map.class))
            .ifException(Store::logError)
            .map(map -> map.get(String.valueOf(stationId)))
            .getOptional()
            .filter(Number.class::isInstance)
            .map(Number.class::cast)
            .mapToInt(Number::intValue);
    }

    /**
     * Used only for parse failures of the position map; the warning keeps the exception for the
     * log.
     */
    private static void logError(final Throwable th) {
        Log.w(TAG, "can't read config", th);
    }
}
