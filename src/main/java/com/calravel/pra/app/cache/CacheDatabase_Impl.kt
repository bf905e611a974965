/*
 * Implements the CacheDatabase Room database with one table, CacheRecord, at schema version 1.
 * createOpenDelegate supplies the SQL that creates or drops that table and its key index. When the
 * database is opened, it also checks that the on-disk schema matches the expected columns and
 * index. The invalidation tracker watches CacheRecord, and clearAllTables empties that table.
 * keyValueDao hands out one lazily built CacheRecordDao_Impl bound to this database. The
 * converter, auto-migration and migration-spec lists it reports are all empty.
 */
package com.calravel.pra.app.cache

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS", "UNUSED_VARIABLE")
class CacheDatabase_Impl () : CacheDatabase() {
  /**
   * Built on the first keyValueDao call and reused afterwards; Kotlin's default lazy mode
   * synchronizes that first creation across threads.
   */
  private val _cacheRecordDao: Lazy<CacheRecordDao> = lazy {
    CacheRecordDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Schema version 1 plus the identity hashes that Room checks against room_master_table when
    // the database opens.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1, "6285c8691d3738913dde2f49213929f2", "1f719a37f70a3dd39be4be4b1fe8e115") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // The AUTOINCREMENT id is the only NOT NULL column. key, value and expireOn are nullable,
        // matching the false notNull flags in onValidateSchema.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `CacheRecord` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `key` TEXT, `value` TEXT, `expireOn` INTEGER)")
        // Non-unique index on key, which serves the `key` == ? lookups in findByKey and
        // deleteByKey.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_CacheRecord_key` ON `CacheRecord` (`key`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Stores the same hash that was given to the delegate, so later opens can compare it.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6285c8691d3738913dde2f49213929f2')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        // Only CacheRecord is dropped; room_master_table is left in place.
        connection.execSQL("DROP TABLE IF EXISTS `CacheRecord`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Starts invalidation tracking on each open so that observers of CacheRecord are told
        // about changes.
        this@CacheDatabase_Impl.internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Removes any FTS sync triggers before a migration; this schema declares no FTS table.
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Builds the expected table description and compares it with TableInfo.read of the live
      // table. Any difference in columns, types, nullability, primary key position or the index
      // returns a failure message that lists both versions.
      public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        val _columnsCacheRecord: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // id has primaryKeyPosition 1 and notNull true. The other columns use position 0, meaning
        // they are not part of the key.
        _columnsCacheRecord.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCacheRecord.put("key", TableInfo.Column("key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCacheRecord.put("value", TableInfo.Column("value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCacheRecord.put("expireOn", TableInfo.Column("expireOn", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCacheRecord: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCacheRecord: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesCacheRecord.add(TableInfo.Index("index_CacheRecord_key", false, listOf("key"), listOf("ASC")))
        val _infoCacheRecord: TableInfo = TableInfo("CacheRecord", _columnsCacheRecord, _foreignKeysCacheRecord, _indicesCacheRecord)
        val _existingCacheRecord: TableInfo = TableInfo.read(connection, "CacheRecord")
        if (!_infoCacheRecord.equals(_existingCacheRecord)) {
          return ValidationResult(false, """
              |CacheRecord(com.calravel.pra.app.cache.CacheRecord).
              | Expected:
              |""".trimMargin() + _infoCacheRecord + """
              |
              | Found:
              |""".trimMargin() + _existingCacheRecord)
        }
        return ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    // There are no FTS shadow tables and no views, so CacheRecord is the only tracked table.
    val _shadowTablesMap: Map<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, MutableSet<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "CacheRecord")
  }

  public override fun clearAllTables() {
    // false passes that there are no foreign keys, so the clear needs no foreign-key handling for
    // CacheRecord.
    super.performClear(false, "CacheRecord")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // Registers the DAO's converter list, which getRequiredConverters returns as empty.
    _typeConvertersMap.put(CacheRecordDao::class, CacheRecordDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    // Empty because no auto-migrations are declared, which matches the empty list from
    // createAutoMigrations.
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun keyValueDao(): CacheRecordDao = _cacheRecordDao.value
}
