/*
 * Tests CacheRecordDao on a Room database in a file in the app's cache directory. The database is
 * opened before and closed after each test. Main-thread queries are allowed so the DAO can be
 * called directly. One test covers insert, lookup by id and by key, and deletion by key; the other
 * covers purging by expiry.
 */
package com.calravel.pra.app.cache

import androidx.room.Room
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.threeten.bp.Instant

@RunWith(RobolectricTestRunner::class)
class CacheRecordDaoTest {

    private lateinit var db: CacheDatabase
    private lateinit var dao: CacheRecordDao

    @Before
    fun open() {
        // As AppModule.provideCacheDatabase builds it: a file database, main-thread queries allowed
        val ctx = RuntimeEnvironment.getApplication()
        db = Room.databaseBuilder(ctx, CacheDatabase::class.java, File(ctx.cacheDir, "cache.db").path)
            .allowMainThreadQueries()
            .build()
        dao = db.keyValueDao()
    }

    @After
    fun close() = db.close()

    @Test
    fun recordsRoundTripAndShareKeys() {
        // The expected record has the same second without the 123000000 nanos, so the stored
        // expiry keeps only whole seconds.
        val expire = Instant.ofEpochSecond(2_000_000_000, 123_000_000)
        val id = dao.insert(CacheRecord.create("daily", "schedule", expire))
        // A second record under the same key is added, not replaced, and findByKey returns both in
        // insertion order.
        dao.insert(CacheRecord.create("daily", "newer schedule", expire))
        // A record created without an expiry reads back with a null expireOn.
        dao.insert(CacheRecord.create("other", null))

        assertEquals(CacheRecord(id, "daily", "schedule", Instant.ofEpochSecond(2_000_000_000)), dao.findById(id))
        assertEquals(listOf("schedule", "newer schedule"), dao.findByKey("daily").map { it.value })
        assertNull(dao.findByKey("other").single().expireOn)

        // deleteByKey returns the number of rows removed: 2 for the two daily records.
        assertEquals(2, dao.deleteByKey("daily"))
        assertNull(dao.findById(id))
        assertEquals(1, dao.findByKey("other").size)
    }

    @Test
    fun purgeDeletesOnlyRecordsExpiredBeforeTheDate() {
        val now = Instant.ofEpochSecond(1_700_000_000)
        val expired = dao.insert(CacheRecord.create("a", "1", now.minusSeconds(1)))
        val atNow = dao.insert(CacheRecord.create("b", "2", now))
        val later = dao.insert(CacheRecord.create("c", "3", now.plusSeconds(60)))
        val noExpiry = dao.insert(CacheRecord.create("d", "4"))

        // Moves the later record's expiry to five seconds before now, so it is purged too.
        dao.setExpire(later, now.minusSeconds(5))

        // Three rows go: the one expiring a second before now, the moved one, and the one without
        // expiry. The record expiring exactly at now stays, so the cut-off is strict.
        assertEquals(3, dao.deleteOlderThan(now))
        assertNull(dao.findById(expired))
        assertNull(dao.findById(later))
        assertNull(dao.findById(noExpiry))
        assertEquals("2", dao.findById(atNow)?.value)
    }
}
