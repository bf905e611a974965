/*
 * Each @Binds @IntoMap entry adds one handler to the singleton component's map of
 * NavigationHandler, keyed by the request's class. Dagger rejects two entries with the same key at
 * compile time. Binds adds no code, so the map holds whatever instance Dagger builds for each
 * handler.
 */
package com.calravel.pma.feature.share.assembly

import com.calravel.pma.core.navigation.NavigationHandler
import com.calravel.pma.core.navigation.NavigationRequest
import com.calravel.pma.feature.share.presenter.ShareLiveNavigationRequest
import com.calravel.pma.feature.share.presenter.ShareSegmentNavigationRequest
import com.calravel.pma.feature.share.presenter.ShareVideoNavigationRequest
import com.calravel.pma.feature.share.view.ShareLiveNavigationHandler
import com.calravel.pma.feature.share.view.ShareSegmentNavigationHandler
import com.calravel.pma.feature.share.view.ShareVideoNavigationHandler
import dagger.Binds
import dagger.MapKey
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.multibindings.IntoMap
import kotlin.reflect.KClass

/**
 * Puts the share handlers into the navigation handler map, keyed by the request they carry out.
 */
@Module
@InstallIn(SingletonComponent::class)
interface ShareModule {

    /**
     * Map key annotation: its one value becomes the key, and Dagger sees a KClass in an annotation
     * as a Java Class, so the map is keyed by Class.
     */
    @MapKey
    annotation class NavigationRequestKey(val value: KClass<out NavigationRequest>)

    @Binds
    @IntoMap
    @NavigationRequestKey(ShareSegmentNavigationRequest::class)
    fun bindShareSegment(handler: ShareSegmentNavigationHandler): NavigationHandler<*>

    @Binds
    @IntoMap
    @NavigationRequestKey(ShareLiveNavigationRequest::class)
    fun bindShareLive(handler: ShareLiveNavigationHandler): NavigationHandler<*>

    @Binds
    @IntoMap
    @NavigationRequestKey(ShareVideoNavigationRequest::class)
    fun bindShareVideo(handler: ShareVideoNavigationHandler): NavigationHandler<*>
}
