/*
 * Caches one schedule string in a database table under a fixed key, valid for a given duration.
 * load() returns the stored value only while its expiry is still in the future, and clears old
 * rows once it finds an expired one. save() inserts a new record whose expiry is set slightly
 * before the full duration ends.
 */
package com.calravel.pma.feature.nowplaying.data.producers.scheduler;

import android.util.Log;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.calravel.pra.app.cache.CacheRecord;
import com.calravel.pra.app.cache.CacheRecordDao;

import io.reactivex.rxjava3.core.Maybe;

import org.threeten.bp.Duration;
import org.threeten.bp.Instant;
import org.threeten.bp.temporal.ChronoUnit;

class DbCache {

    private static final String TAG = "DbCache";

    private final String key;
    /**
     * Lifetime applied to each saved value, measured from the moment save() is called.
     */
    private final Duration expiration;
    private final CacheRecordDao cache;

    DbCache(String key, Duration expiration, CacheRecordDao cache) {
        this.key = key;
        this.expiration = expiration;
        this.cache = cache;
    }

    /**
     * Emits the cached string or completes empty. Empty covers both a missing record and an
     * expired one, so callers cannot tell these apart.
     */
    Maybe<String> load() {
        return Stream.ofNullable(cache.findByKey(key))
                .findFirst()
                .flatMap(this::checkRecordExpiration)
                .map(CacheRecord::getValue)
                .map(Maybe::just)
                .orElseGet(Maybe::empty);
    }

    private Optional<CacheRecord> checkRecordExpiration(CacheRecord cached) {
        var now = Instant.now();
        var expireOn = cached.getExpireOn();
        Log.d(TAG, "daily is in cache; expireOn=" + expireOn + "; now=" + now);

        // A record counts as expired at its expiry instant too. The DAO is asked to remove every
        // record older than now, not only this key.
        if (!expireOn.isAfter(now)) {
            int deleted = cache.deleteOlderThan(now);
            Log.d(TAG, "Record is expired. Old records deleted: " + deleted + ";");
            return Optional.empty();
        }

        return Optional.of(cached);
    }

    void save(String schedule) {
        var id = cache.insert(CacheRecord.create(key, schedule, getExpiration()));
        Log.d(TAG, "save() id=" + id);
    }

    /**
     * Ends two minutes early, so with a one-hour expiration a save at 10:00 expires at 10:58.
     */
    private Instant getExpiration() {
        return Instant.now()
                .plus(expiration)
                .minus(2, ChronoUnit.MINUTES);
    }
}
