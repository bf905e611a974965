/*
 * Room row holding a string value under a string key with an optional expiry; the create helpers
 * set id 0 so Room assigns a fresh id on insert.
 */
package com.calravel.pra.app.cache

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import org.threeten.bp.Instant

/**
 * One cached value under a (non-unique) key; id 0 means not saved yet.
 */
@Entity(indices = [Index("key")])
data class CacheRecord(
    @PrimaryKey(autoGenerate = true) val id: Long,
    val key: String?,
    val value: String?,
    val expireOn: Instant?,
) {
    companion object {
        /**
         * Without a lifetime expireOn stays null, and such records never match deleteOlderThan; a
         * lifetime of 60000 expires one minute after now.
         */
        @JvmStatic
        fun create(key: String?, value: String?, expireOn: Instant? = null): CacheRecord =
            CacheRecord(0, key, value, expireOn)

        /** The record expires [lifetimeMillis] from now. */
        @JvmStatic
        fun create(key: String?, value: String?, lifetimeMillis: Long): CacheRecord =
            create(key, value, Instant.now().plusMillis(lifetimeMillis))
    }
}
