/*
 * Installs AppModule in Hilt's SingletonComponent, so its bindings are available app-wide.
 */
package com.calravel.pma.assembly;

import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

@Module(
    includes = AppModule.class
)
@InstallIn(SingletonComponent.class)
public final class HiltWrapper_AppModule {
}
