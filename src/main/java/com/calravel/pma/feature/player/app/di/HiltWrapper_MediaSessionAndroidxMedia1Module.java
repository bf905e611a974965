package com.calravel.pma.feature.player.app.di;

import dagger.Module;

/**
 * Wrapper module that pulls {@link MediaSessionAndroidxMedia1Module} in through {@code includes}.
 */
@Module(includes = MediaSessionAndroidxMedia1Module.class)
public final class HiltWrapper_MediaSessionAndroidxMedia1Module {
}
