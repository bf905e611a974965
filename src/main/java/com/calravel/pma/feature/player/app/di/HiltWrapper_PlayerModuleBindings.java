package com.calravel.pma.feature.player.app.di;

import dagger.Module;

/**
 * Wrapper module that pulls {@link PlayerModuleBindings} in through {@code includes}.
 */
@Module(includes = PlayerModuleBindings.class)
public final class HiltWrapper_PlayerModuleBindings {
}
