package com.calravel.pma.feature.player.app.di

import android.content.Context
import android.net.Uri
import com.calravel.pma.StationService
import com.calravel.pma.feature.player.data.BrowserUriRequestHandlerCommon
import com.calravel.pma.feature.player.service.common.BrowserUriRequestMapping
import com.calravel.pma.feature.player.service.common.MediaUriDispatcher
import com.calravel.pma.feature.player.service.dispatcher.UriDispatcher
import com.calravel.rbm.api.RbmWebApi
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton

@Module
class PlayerModule {

    /**
     * Consider to divide the MediaUriDispatcher in one dispatcher which requires generics and another mean to
     * normalize the real dispatchers' exports into AndroidMediaInfo items that is without generics. Yet keep the feature of mounting dispatchers
     * to different URI paths support.
     */
    @AndroidMediaInfoMapping
    @Provides
    @Singleton
    fun mediaUriMapperForAndroidxMedia1(
        @ApplicationContext
        context: Context,
        rbmWebApi: RbmWebApi,
        stationService: StationService
    ): UriDispatcher.Mapping<*> {
        // The handler is built once here, so its lazily loaded on-demand data lives as long as the
        // singleton.
        return UriDispatcher.Mapping(
            BrowserUriRequestMapping::class.java,
            BrowserUriRequestHandlerCommon(context, rbmWebApi, stationService)
        )
    }

    @Provides
    @Singleton
    internal fun mediaUriDispatcher(
        @AndroidMediaInfoMapping
        mapping: UriDispatcher.Mapping<*>
    ): MediaUriDispatcher {
        // Must match the prefix built by path() in BrowserUriRequestHandlerCommon, or browser URIs
        // will not reach the mapping.
        val preferredUri = "pma://media.service/browser"
        val preferredUri2 = Uri.parse(preferredUri)
        return MediaUriDispatcher(mapping, preferredUri2)
    }
}
