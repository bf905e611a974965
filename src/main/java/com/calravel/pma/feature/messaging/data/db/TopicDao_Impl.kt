/*
 * Room's implementation of TopicDao over SQLite statements. Every method runs through
 * performBlocking on the database, as a read for getAll and as a write in a transaction for the
 * rest; each prepares its SQL, binds parameters by position, steps it and closes it in finally.
 * Booleans are stored as 1 and 0 and read back as non-zero, and one reusable insert adapter binds
 * all five columns of a TopicEntity.
 */
package com.calravel.pma.feature.messaging.data.db

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class TopicDao_Impl(
  __db: RoomDatabase,
) : TopicDao {
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by every insertNew call.
   */
  private val __insertAdapterOfTopicEntity: EntityInsertAdapter<TopicEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfTopicEntity = object : EntityInsertAdapter<TopicEntity>() {
      // INSERT OR IGNORE skips a row that conflicts with a stored one, so that row keeps its
      // enabled value.
      protected override fun createQuery(): String = "INSERT OR IGNORE INTO `topic` (`name`,`displayName`,`description`,`hidden`,`enabled`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: TopicEntity) {
        // Indexes are 1-based and follow the column order of the INSERT.
        statement.bindText(1, entity.name)
        statement.bindText(2, entity.displayName)
        statement.bindText(3, entity.description)
        // hidden = true is stored as 1, false as 0.
        val _tmp: Int = if (entity.hidden) 1 else 0
        statement.bindLong(4, _tmp.toLong())
        val _tmp_1: Int = if (entity.enabled) 1 else 0
        statement.bindLong(5, _tmp_1.toLong())
      }
    }
  }

  /**
   * All topics go in within one write transaction.
   */
  public override fun insertNew(topics: List<TopicEntity>): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfTopicEntity.insert(_connection, topics)
  }

  public override fun getAll(): List<TopicEntity> {
    val _sql: String = "SELECT * FROM topic"
    // Read-only, with no transaction.
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indexes are looked up once by name; a missing column throws instead of reading the wrong
        // one.
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfHidden: Int = getColumnIndexOrThrow(_stmt, "hidden")
        val _columnIndexOfEnabled: Int = getColumnIndexOrThrow(_stmt, "enabled")
        val _result: MutableList<TopicEntity> = mutableListOf()
        // step returns false after the last row, so an empty table yields an empty list.
        while (_stmt.step()) {
          val _item: TopicEntity
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpDisplayName: String
          _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpHidden: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfHidden).toInt()
          // Any non-zero value reads as true, 2 as well as 1.
          _tmpHidden = _tmp != 0
          val _tmpEnabled: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfEnabled).toInt()
          _tmpEnabled = _tmp_1 != 0
          _item = TopicEntity(_tmpName, _tmpDisplayName, _tmpDescription, _tmpHidden, _tmpEnabled)
          _result.add(_item)
        }
        // The list is the block's value, which performBlocking returns; the finally still closes
        // the statement.
        _result
      } finally {
        // Closing in finally frees the statement even when reading a row throws.
        _stmt.close()
      }
    }
  }

  public override fun setEnabled(name: String, enabled: Boolean) {
    val _sql: String = "UPDATE topic SET enabled = ? WHERE name = ?"
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Values are bound in the order their ? appear: enabled first, then name.
        var _argIndex: Int = 1
        val _tmp: Int = if (enabled) 1 else 0
        _stmt.bindLong(_argIndex, _tmp.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, name)
        // One step runs the update.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun delete(name: String) {
    val _sql: String = "DELETE FROM topic WHERE name = ?"
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, name)
        // One step runs the delete; an unknown name removes nothing.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * TopicEntity needs no type converters.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
