/*
 * Runs the SQL behind CacheRecordDao against the CacheRecord table through Room's performBlocking.
 * That call executes each block on a connection of the given database and blocks the caller until
 * it finishes. Rows are mapped to CacheRecord objects by column name. expireOn is converted
 * between Instant and epoch seconds with CacheRecordTypeConverters. Each prepared statement is
 * closed in a finally block, whether the query succeeds or throws. Inserts go through one reusable
 * EntityInsertAdapter built in init.
 */
package com.calravel.pra.app.cache

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import org.threeten.bp.Instant
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS")
public class CacheRecordDao_Impl(
  __db: RoomDatabase,
) : CacheRecordDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfCacheRecord: EntityInsertAdapter<CacheRecord>
  init {
    this.__db = __db
    this.__insertAdapterOfCacheRecord = object : EntityInsertAdapter<CacheRecord>() {
      // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a fresh AUTOINCREMENT id; any
      // other id is stored as given. OR ABORT makes a clash with an existing id fail the insert.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `CacheRecord` (`id`,`key`,`value`,`expireOn`) VALUES (nullif(?, 0),?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CacheRecord) {
        // Placeholders are 1-based and follow the column order: id, key, value, expireOn.
        statement.bindLong(1, entity.id)
        val _tmpKey: String? = entity.key
        if (_tmpKey == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpKey)
        }
        val _tmpValue: String? = entity.value
        if (_tmpValue == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpValue)
        }
        // Unlike key and value, expireOn is not null-checked here; it is bound as the long
        // returned by toEpochSecond.
        statement.bindLong(4, CacheRecordTypeConverters.toEpochSecond(entity.expireOn))
      }
    }
  }

  /**
   * A write inside a transaction (read-only false, transaction true). Returns the inserted row id;
   * for example, when record.id is 0, it returns the id SQLite assigned.
   */
  public override fun insert(record: CacheRecord): Long = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfCacheRecord.insertAndReturnId(_connection, record)
  }

  public override fun findById(id: Long): CacheRecord? {
    // In SQLite, == is the same equality operator as =.
    val _sql: String = "SELECT * FROM CacheRecord WHERE id == ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        // Column positions are looked up by name, so the order of SELECT * does not matter; a
        // missing column throws.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "key")
        val _columnIndexOfValue: Int = getColumnIndexOrThrow(_stmt, "value")
        val _columnIndexOfExpireOn: Int = getColumnIndexOrThrow(_stmt, "expireOn")
        // id is the primary key, so at most one row matches. A true step() builds that record, and
        // false yields null.
        val _result: CacheRecord?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpKey: String?
          if (_stmt.isNull(_columnIndexOfKey)) {
            _tmpKey = null
          } else {
            _tmpKey = _stmt.getText(_columnIndexOfKey)
          }
          val _tmpValue: String?
          if (_stmt.isNull(_columnIndexOfValue)) {
            _tmpValue = null
          } else {
            _tmpValue = _stmt.getText(_columnIndexOfValue)
          }
          val _tmpExpireOn: Instant?
          val _tmp: Long
          // SQLite reads a NULL integer as 0, so a row with NULL expireOn reaches toInstant as 0
          // rather than null.
          _tmp = _stmt.getLong(_columnIndexOfExpireOn)
          _tmpExpireOn = CacheRecordTypeConverters.toInstant(_tmp)
          _result = CacheRecord(_tmpId, _tmpKey, _tmpValue, _tmpExpireOn)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun findByKey(key: String?): List<CacheRecord> {
    val _sql: String = "SELECT * FROM CacheRecord WHERE `key` == ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Binding NULL here matches no rows, because `key` == NULL is never true in SQL.
        // findByKey(null) therefore returns an empty list, not the rows whose key is null.
        if (key == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, key)
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "key")
        val _columnIndexOfValue: Int = getColumnIndexOrThrow(_stmt, "value")
        val _columnIndexOfExpireOn: Int = getColumnIndexOrThrow(_stmt, "expireOn")
        val _result: MutableList<CacheRecord> = mutableListOf()
        // Each step() yields one matching row; when no row matches, the result is an empty list.
        while (_stmt.step()) {
          val _item: CacheRecord
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpKey: String?
          if (_stmt.isNull(_columnIndexOfKey)) {
            _tmpKey = null
          } else {
            _tmpKey = _stmt.getText(_columnIndexOfKey)
          }
          val _tmpValue: String?
          if (_stmt.isNull(_columnIndexOfValue)) {
            _tmpValue = null
          } else {
            _tmpValue = _stmt.getText(_columnIndexOfValue)
          }
          val _tmpExpireOn: Instant?
          val _tmp: Long
          _tmp = _stmt.getLong(_columnIndexOfExpireOn)
          _tmpExpireOn = CacheRecordTypeConverters.toInstant(_tmp)
          _item = CacheRecord(_tmpId, _tmpKey, _tmpValue, _tmpExpireOn)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun deleteByKey(key: String?): Int {
    val _sql: String = "DELETE FROM CacheRecord WHERE `key` == ?"
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // As in findByKey, a null key matches nothing, so deleteByKey(null) removes no rows and
        // returns 0.
        if (key == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, key)
        }
        _stmt.step()
        // Returns how many rows this DELETE removed, for example 0 when no key matches.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun deleteOlderThan(date: Instant): Int {
    // The comparison is strict, so a record whose expireOn equals date is kept. Rows with NULL
    // expireOn are never removed here, since NULL < x is not true.
    val _sql: String = "DELETE FROM CacheRecord WHERE expireOn < ?"
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // date is compared in epoch seconds, the same unit that insert and setExpire store in
        // expireOn.
        _stmt.bindLong(_argIndex, CacheRecordTypeConverters.toEpochSecond(date))
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun setExpire(id: Long, date: Instant) {
    val _sql: String = "UPDATE CacheRecord SET expireOn = ? WHERE id == ?"
    // No row count is returned, so an unknown id updates nothing and raises no error.
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, CacheRecordTypeConverters.toEpochSecond(date))
        _argIndex = 2
        _stmt.bindLong(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Empty because this DAO needs no type converter classes; CacheDatabase_Impl registers this
     * list under CacheRecordDao.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
