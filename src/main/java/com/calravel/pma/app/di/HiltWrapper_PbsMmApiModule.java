package com.calravel.pma.app.di;

import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewModelComponent;

/**
 * This class is needed to wrap external module and make it available for other classes to inject (e.g. ViewModel)
 */
@Module(includes = {
        PbsMmApiModule.class
})
@InstallIn(ViewModelComponent.class)
public final class HiltWrapper_PbsMmApiModule {
}
