package com.calravel.pma.feature.player.app.di

import javax.inject.Qualifier

/**
 * Dagger qualifier for the UriDispatcher.Mapping<AndroidMediaInfo> instance.
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class AndroidMediaInfoMapping
