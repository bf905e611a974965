/*
 * Wrapper that includes FeatureModule and installs it in the singleton component.
 */
package com.calravel.pma.feature.messaging.assembly;

import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

@Module(
    includes = FeatureModule.class
)
@InstallIn(SingletonComponent.class)
public final class HiltWrapper_FeatureModule {
}
