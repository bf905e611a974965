package com.calravel.pma.feature.tutorial.interactor

import com.calravel.App
import com.calravel.R

object ShouldShowTutorialUseCase {

    /**
     * Returns false whenever the showTutorial resource is false, regardless of first start or
     * version.
     */
    operator fun invoke(): Boolean {
        val app = App.ctx()!!
        val res = app.resources
        val showTutorial = res.getBoolean(R.bool.showTutorial)
        val tutorialVersion = res.getString(R.string.showTutorialOnUpdate)

        val settings = App.settings
        val firstStart = settings.isFirstStart
        val shownForVersion = settings.tutorialShownForAppVersion.get()

        // Shown on first start, or once after updating to the version named by showTutorialOnUpdate
        return showTutorial && (firstStart || tutorialVersion == "7.4.1" && tutorialVersion != shownForVersion)
    }
}
