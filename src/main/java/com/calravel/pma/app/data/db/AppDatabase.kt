/*
 * Room database exposing one DAO; being abstract, it is instantiated through Room, here by
 * AppModule.provideAppDatabase.
 */
package com.calravel.pma.app.data.db

import androidx.room.RoomDatabase
import com.calravel.pma.feature.messaging.data.db.TopicDao

/**
 * Version 1, one table `topic` (TopicEntity); the schema is in AppDatabase_Impl.
 */
abstract class AppDatabase : RoomDatabase() {
    abstract fun getTopicDao(): TopicDao
}
