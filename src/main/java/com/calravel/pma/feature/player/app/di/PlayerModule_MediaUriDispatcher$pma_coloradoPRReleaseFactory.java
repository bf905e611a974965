/*
 * Supplies a MediaUriDispatcher by asking a UriDispatcher.Mapping<?> provider for a mapping and
 * passing it to the PlayerModule instance given at construction. The module object is held, not
 * looked up, so the same PlayerModule serves every get() call.
 */
package com.calravel.pma.feature.player.app.di;

import com.calravel.pma.feature.player.service.common.MediaUriDispatcher;
import com.calravel.pma.feature.player.service.dispatcher.UriDispatcher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PlayerModule_MediaUriDispatcher$pma_coloradoPRReleaseFactory implements Factory<MediaUriDispatcher> {
  private final PlayerModule module;

  private final Provider<UriDispatcher.Mapping<?>> mappingProvider;

  public PlayerModule_MediaUriDispatcher$pma_coloradoPRReleaseFactory(PlayerModule module,
      Provider<UriDispatcher.Mapping<?>> mappingProvider) {
    this.module = module;
    this.mappingProvider = mappingProvider;
  }

  @Override
  public MediaUriDispatcher get() {
    // Each get() asks mappingProvider for a mapping again, and this factory keeps no dispatcher
    // between calls.
    return mediaUriDispatcher$pma_coloradoPRRelease(module, mappingProvider.get());
  }

  public static PlayerModule_MediaUriDispatcher$pma_coloradoPRReleaseFactory create(
      PlayerModule module, Provider<UriDispatcher.Mapping<?>> mappingProvider) {
    return new PlayerModule_MediaUriDispatcher$pma_coloradoPRReleaseFactory(module, mappingProvider);
  }

  public static MediaUriDispatcher mediaUriDispatcher$pma_coloradoPRRelease(PlayerModule instance,
      UriDispatcher.Mapping<?> mapping) {
    // Fails with NullPointerException rather than returning null if the module method yields null.
    return Preconditions.checkNotNullFromProvides(instance.mediaUriDispatcher$pma_coloradoPRRelease(mapping));
  }
}
