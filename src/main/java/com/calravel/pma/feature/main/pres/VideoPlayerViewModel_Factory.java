/*
 * Builds VideoPlayerViewModel instances for Dagger from a Context provider and an arguments
 * provider. The constructor and create only store the providers. get resolves both on every call
 * and passes them to newInstance, so each call yields a new view model.
 */
package com.calravel.pma.feature.main.pres;

import android.content.Context;

import com.calravel.pma.feature.main.presenter.ArgumentsProvider;
import com.calravel.pma.feature.main.view.VideoPlayerActivity;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class VideoPlayerViewModel_Factory implements Factory<VideoPlayerViewModel> {
    private final Provider<Context> contextProvider;

    private final Provider<ArgumentsProvider<VideoPlayerActivity.Arguments>> argumentsProvider;

    public VideoPlayerViewModel_Factory(Provider<Context> contextProvider,
            Provider<ArgumentsProvider<VideoPlayerActivity.Arguments>> argumentsProvider) {
        this.contextProvider = contextProvider;
        this.argumentsProvider = argumentsProvider;
    }

    @Override
    public VideoPlayerViewModel get() {
        // Both providers are resolved here at call time, not when the factory is created, so the
        // values come from whatever the providers return now.
        return newInstance(contextProvider.get(), argumentsProvider.get());
    }

    public static VideoPlayerViewModel_Factory create(Provider<Context> contextProvider,
            Provider<ArgumentsProvider<VideoPlayerActivity.Arguments>> argumentsProvider) {
        return new VideoPlayerViewModel_Factory(contextProvider, argumentsProvider);
    }

    // Static entry point that builds the view model directly from already resolved dependencies,
    // bypassing the providers.
    public static VideoPlayerViewModel newInstance(Context context,
            ArgumentsProvider<VideoPlayerActivity.Arguments> arguments) {
        return new VideoPlayerViewModel(context, arguments);
    }
}
