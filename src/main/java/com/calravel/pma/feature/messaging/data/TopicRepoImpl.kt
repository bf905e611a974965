/*
 * Topic repository backed by the Room database: each call goes straight to the topic DAO on the
 * calling thread.
 */
package com.calravel.pma.feature.messaging.data

import com.calravel.pma.app.data.db.AppDatabase
import com.calravel.pma.feature.messaging.interactor.Topic
import com.calravel.pma.feature.messaging.interactor.TopicRepo
import javax.inject.Inject

class TopicRepoImpl @Inject constructor(private val db: AppDatabase) : TopicRepo {

    /**
     * The DAO's TopicEntity rows are returned as Topic values, which compiles only because
     * TopicEntity is a Topic.
     */
    override fun getTopics(): List<Topic> = db.getTopicDao().getAll()

    override fun setEnabled(name: String, enabled: Boolean) {
        db.getTopicDao().setEnabled(name, enabled)
    }
}
