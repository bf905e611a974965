package com.calravel.pma.feature.messaging.data.db

import androidx.room.Dao

/**
 * Queries on the `topic` table. No code in the tree calls one yet (TopicRepoImpl is missing).
 */
@Dao
interface TopicDao
