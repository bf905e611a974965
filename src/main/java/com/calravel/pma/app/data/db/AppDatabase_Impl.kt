/*
 * Room database implementation for one table, topic, keyed by its name column. Room calls
 * createOpenDelegate when opening the file. On a fresh file createAllTables runs, and on an
 * existing one onValidateSchema checks the stored columns. onOpen then starts invalidation
 * tracking so observers hear about writes. The table name "topic" appears in the create and drop
 * SQL, the validation, the tracker and clearAllTables, so a rename must touch all of them
 * together.
 */
package com.calravel.pma.app.data.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import com.calravel.pma.feature.messaging.data.db.TopicDao
import com.calravel.pma.feature.messaging.data.db.TopicDao_Impl
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "RESTRICTED_API", "DEPRECATION", "ConstPropertyName"])
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Created on the first getTopicDao call and reused after that; the default lazy is synchronized,
   * so concurrent callers still share one instance.
   */
  private val _topicDao: Lazy<TopicDao> = lazy {
    TopicDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Schema version 1; the first hash string is the same one createAllTables writes into
    // room_master_table, which lets Room tell whether an existing file was built from this schema.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1, "00154082a1aabd87abf8c75255611011", "0b6bc6c3331d5ce424e4f537ec671f15") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // The column defaults let an insert that omits a column still succeed: displayName and
        // description become '', hidden becomes 0 and enabled becomes 1.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `topic` (`name` TEXT NOT NULL, `displayName` TEXT NOT NULL DEFAULT '', `description` TEXT NOT NULL DEFAULT '', `hidden` INTEGER NOT NULL DEFAULT 0, `enabled` INTEGER NOT NULL DEFAULT 1, PRIMARY KEY(`name`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '00154082a1aabd87abf8c75255611011')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `topic`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Builds the expected TableInfo by hand and compares it with what read() finds in the file.
      // Any difference in type, nullability, primary-key position or default text, such as a
      // missing DEFAULT '' on displayName, fails validation and reports both versions.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsTopic: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Position 1 marks name as the first primary-key column, and 0 on the other columns means
        // not part of the key; the default strings must match the literals in the CREATE statement
        // exactly.
        _columnsTopic.put("name", TableInfo.Column("name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTopic.put("displayName", TableInfo.Column("displayName", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY))
        _columnsTopic.put("description", TableInfo.Column("description", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY))
        _columnsTopic.put("hidden", TableInfo.Column("hidden", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
        _columnsTopic.put("enabled", TableInfo.Column("enabled", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTopic: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTopic: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoTopic: TableInfo = TableInfo("topic", _columnsTopic, _foreignKeysTopic, _indicesTopic)
        val _existingTopic: TableInfo = read(connection, "topic")
        if (!_infoTopic.equals(_existingTopic)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |topic(com.calravel.pma.feature.messaging.data.db.TopicEntity).
              | Expected:
              |${_infoTopic}
              | Found:
              |${_existingTopic}
              """.trimMargin())
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * There are no shadow or view tables, so only writes to topic invalidate observed queries.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "topic")
  }

  public override fun clearAllTables() {
    // Deletes the contents of topic; false fits the empty foreign-key set declared in validation.
    super.performClear(false, "topic")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // Reports the converters TopicDao_Impl depends on so Room can check they were supplied when
    // the database was built.
    _typeConvertersMap.put(TopicDao::class, TopicDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Empty: this schema defines no auto-migration specs or auto-migrations.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun getTopicDao(): TopicDao = _topicDao.value
}
