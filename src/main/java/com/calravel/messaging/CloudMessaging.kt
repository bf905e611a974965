/*
 * Keeps the stored push topics in line with what the stations offer, and mirrors them as FCM
 * subscriptions. init runs updateTopics on the io scheduler for every station group. Each run
 * diffs the offered topics against the database, stores and subscribes new ones, deletes and
 * unsubscribes dropped ones, then publishes a TopicsUpdateResult on updates. The database holds
 * each topic's enabled flag, which onFcmNewToken replays to FCM.
 */
package com.calravel.messaging

import android.util.Log
import com.google.firebase.messaging.FirebaseMessaging
import com.calravel.model.entity.StationGroup
import com.calravel.pma.StationService
import com.calravel.pma.app.data.db.AppDatabase
import com.calravel.pma.feature.messaging.data.db.TopicEntity
import com.calravel.pma.feature.pbs.passport.PbsPassportManager
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * Push notification topics (FCM). The topics come from the stations' data; each new topic is
 * followed until the user turns it off. With no messaging service (null [fcm]) the feature is off.
 */
class CloudMessaging(
    private val fcm: FirebaseMessaging?,
    private val database: AppDatabase,
    private val stationService: StationService,
    private val pbs: PbsPassportManager,
) {
    /**
     * The change that one update of the stations made to the stored topics.
     */
    class TopicsUpdateResult(
        val visibleTopicCount: Int,
        val added: Set<String>,
        val removed: Set<String>,
    ) {
        fun hasAddedOrRemovedTopic(): Boolean = added.isNotEmpty() || removed.isNotEmpty()
    }

    /**
     * A PublishSubject replays nothing, so a subscriber sees only results emitted after it
     * subscribes.
     */
    private val updates = PublishSubject.create<TopicsUpdateResult>()

    fun getUpdates(): Observable<TopicsUpdateResult> = updates

    fun isFeatureEnabled(): Boolean = fcm != null

    /**
     * Follows the stations: every loaded station group updates the topics.
     */
    fun init() {
        if (fcm == null) return
        stationService.stationGroupUpdates
            .observeOn(Schedulers.io())
            .subscribe({ updateTopics(it) }, { Log.w(TAG, "topics update failed", it) })
    }

    /**
     * A new token starts with no subscriptions, so every followed topic is subscribed again.
     */
    fun onFcmNewToken() {
        if (fcm == null) return
        Schedulers.io().scheduleDirect {
            database.getTopicDao().getAll().forEach { subscribe(it.name, it.enabled) }
        }
    }

    fun subscribe(topic: String, enabled: Boolean) {
        val messaging = fcm ?: return
        if (enabled) messaging.subscribeToTopic(topic) else messaging.unsubscribeFromTopic(topic)
    }

    private fun updateTopics(group: StationGroup) {
        val dao = database.getTopicDao()
        // Topics with empty names are dropped. When two stations offer the same name, the last one
        // wins.
        val offered = group.stations
            .flatMap { it.pushNotificationTopics }
            .filter { it.name.isNotEmpty() }
            .associateBy { it.name }
        val stored = dao.getAll().associateBy { it.name }

        // For example, stored {a, b} and offered {b, c} give added {c} and removed {a}. b keeps
        // its stored enabled flag and isn't subscribed again.
        val added = offered.keys - stored.keys
        val removed = stored.keys - offered.keys
        dao.insertNew(added.map {
            val t = offered.getValue(it)
            // New topics start enabled.
            TopicEntity(t.name, t.displayName, t.description, t.hidden, true)
        })
        removed.forEach {
            dao.delete(it)
            subscribe(it, false)
        }
        added.forEach { subscribe(it, true) }

        // The count is taken after the changes. A result is emitted for every station group, even
        // when nothing was added or removed.
        val visible = dao.getAll().count { !it.hidden }
        updates.onNext(TopicsUpdateResult(visible, added, removed))
    }

    private companion object {
        const val TAG = "CloudMessaging"
    }
}
