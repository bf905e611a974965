/*
 * Room DAO for the topic table: read every row, insert new rows without touching stored ones,
 * switch a topic's enabled flag, and delete by name.
 */
package com.calravel.pma.feature.messaging.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * Queries on the `topic` table.
 */
@Dao
interface TopicDao {
    @Query("SELECT * FROM topic")
    fun getAll(): List<TopicEntity>

    /**
     * Topics already stored keep their row (and so the user's choice).
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertNew(topics: List<TopicEntity>)

    /**
     * A name with no row changes nothing and raises no error.
     */
    @Query("UPDATE topic SET enabled = :enabled WHERE name = :name")
    fun setEnabled(name: String, enabled: Boolean)

    @Query("DELETE FROM topic WHERE name = :name")
    fun delete(name: String)
}
