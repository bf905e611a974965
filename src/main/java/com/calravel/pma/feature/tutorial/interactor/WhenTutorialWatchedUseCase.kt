package com.calravel.pma.feature.tutorial.interactor

import com.calravel.App

/**
 * Updates settings to remember that the tutorial was watched
 */
object WhenTutorialWatchedUseCase {

    operator fun invoke() {

        val settings = App.settings
        // Clearing the first-start flag stops the first-start branch from showing the tutorial
        // again.
        settings.isFirstStart = false
        // This must be the same string that ShouldShowTutorialUseCase compares against, or the
        // tutorial would show again after every start.
        settings.tutorialShownForAppVersion.set("7.4.1")
    }
}
