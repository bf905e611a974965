/*
 * Dagger module for the show screen: the injected Context is cast to ShowActivity, which serves as
 * the View, and a new ShowPresenter is built around it.
 */
package com.calravel.pma.feature.pbs.mm.app.di

import android.content.Context
import com.calravel.pma.feature.pbs.mm.presenters.ShowPresenter
import com.calravel.pma.feature.pbs.mm.presenters.ShowScreen
import com.calravel.pma.feature.pbs.mm.ui.ShowActivity
import dagger.Module
import dagger.Provides

@Module
class PresentationModule {
    @Provides
    fun presenter(view: ShowScreen.View): ShowScreen.Presenter =
        ShowPresenter(view)

    @Provides
    fun view(activity: ShowActivity): ShowScreen.View = activity

    /**
     * Throws ClassCastException unless the bound Context is a ShowActivity.
     */
    @Provides
    fun activity(context: Context): ShowActivity = context as ShowActivity
}
