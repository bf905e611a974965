/*
 * Seeds the app database with three topics, one of them hidden, in a deliberate order. It then
 * builds TopicListViewModel through the generated factories the way the component wires it, and
 * reads its topics at once. The general user topic must come first regardless of insert order, the
 * hidden one must be left out, and only the general topic may not be toggled.
 */
package com.calravel.pma.feature.messaging.presenter

import org.robolectric.RuntimeEnvironment
import com.calravel.App
import com.calravel.pma.assembly.AppModule
import com.calravel.pma.feature.messaging.data.TopicRepoImpl_Factory
import com.calravel.pma.feature.messaging.data.db.TopicEntity
import com.calravel.pma.feature.messaging.interactor.TopicInteractor_Factory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TopicListViewModelTest {

    @Test
    fun generalUserTopicComesFirstAndCannotBeTurnedOff() {
        val app = RuntimeEnvironment.getApplication() as App
        // the stand-in Firebase project's keys turn the feature on
        assertTrue(app.cloudMessaging.isFeatureEnabled())
        val db = AppModule.provideAppDatabase(app)
        // the topics as CloudMessaging stores them from the stations' data
        db.getTopicDao().insertNew(listOf(
            TopicEntity("Weather", "Weather alerts", "Storms and closures"),
            TopicEntity("GeneralUser", "General", "News from the station"),
            TopicEntity("Staff", "Staff", "", hidden = true),
        ))
        // as the component builds the screen's view model
        val topics = TopicListViewModel_Factory.newInstance(
            TopicInteractor_Factory.newInstance(app.cloudMessaging, TopicRepoImpl_Factory.newInstance(db))).topics.value!!
        // Inserted as Weather, GeneralUser, Staff; listed as General then Weather alerts, with the
        // hidden Staff topic dropped.
        assertEquals(listOf("General", "Weather alerts"), topics.map { it.title })
        assertEquals(listOf(false, true), topics.map { it.isToggleable })
    }
}
