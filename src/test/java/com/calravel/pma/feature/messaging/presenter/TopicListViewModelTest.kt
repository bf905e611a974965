package com.calravel.pma.feature.messaging.presenter

import org.robolectric.RuntimeEnvironment
import com.calravel.App
import com.calravel.pma.assembly.AppModule
import com.calravel.pma.feature.messaging.data.TopicRepoImpl_Factory
import com.calravel.pma.feature.messaging.data.db.TopicEntity
import com.calravel.pma.feature.messaging.interactor.TopicInteractor_Factory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TopicListViewModelTest {

    @Test
    fun subscriptionChangesAreKeptForTheVisibleTopics() {
        val app = RuntimeEnvironment.getApplication() as App
        // This build has no Google service keys, so the app runs without FirebaseMessaging: topics are
        // kept, and nothing is sent to FCM.
        assertFalse(app.cloudMessaging.isFeatureEnabled())
        val db = AppModule.provideAppDatabase(app)
        // the topics as CloudMessaging stores them from the stations' data
        db.getTopicDao().insertNew(listOf(
            TopicEntity("Weather", "Weather alerts", "Storms and closures"),
            TopicEntity("GeneralUser", "General", "News from the station"),
            TopicEntity("Staff", "Staff", "", hidden = true),
        ))
        // as the component builds the screen's view model
        fun screen() = TopicListViewModel_Factory.newInstance(
            TopicInteractor_Factory.newInstance(app.cloudMessaging, TopicRepoImpl_Factory.newInstance(db)))

        val topics = screen().topics.value!!
        assertEquals(listOf("General", "Weather alerts"), topics.map { it.title })
        assertEquals(listOf(false, true), topics.map { it.isToggleable })

        topics[1].toggle(false)
        assertEquals(listOf(true, false), screen().topics.value!!.map { it.isSubscribed })
        topics[1].toggle(true)
        assertEquals(listOf(true, true), screen().topics.value!!.map { it.isSubscribed })
    }
}
