/*
 * Stores segments as JSON in a cache table with a fifteen-minute lifetime and reads them back by
 * the row id that the insert returned. That id is written into the segment as its internal id,
 * which later becomes the lookup key for getSegmentByInternalId.
 */
package com.calravel.model.impl;

import com.annimon.stream.Optional;
import com.google.gson.Gson;
import com.calravel.pma.common.rbm.entity.Segment;
import com.calravel.pra.app.cache.CacheRecord;
import com.calravel.pra.app.cache.CacheRecordDao;

import org.threeten.bp.Duration;
import org.threeten.bp.Instant;

class SegmentManager {
    private final CacheRecordDao mCacheDao;
    private final Gson mJsonSerializer;

    public SegmentManager(CacheRecordDao cacheDao) {
        mCacheDao = cacheDao;
        mJsonSerializer = new Gson();
    }

    public long addToCache(final String key, Segment segment) {
        final CacheRecord record = CacheRecord
                .create(key, mJsonSerializer.toJson(segment), Duration.ofMinutes(15).toMillis());

        long id = mCacheDao.insert(record);
        // Mutates the caller's segment so it carries the row id from then on.
        segment.setInternalId(id);
        return id;
    }

    public void clearCache() {
        // Passes the current instant; which records count as older than it is decided by the DAO.
        mCacheDao.deleteOlderThan(Instant.now());
    }

    public Segment getSegmentByInternalId(long id) {
        return Optional.ofNullable(mCacheDao.findById(id))
                .map(record -> {
                    Segment result = new Gson().fromJson(record.getValue(), Segment.class);
                    // Re-applied because the stored JSON was serialized before the insert produced
                    // this id; returns null when no record matches.
                    result.setInternalId(id);
                    return result;
                })
                .orElse(null);
    }

}
