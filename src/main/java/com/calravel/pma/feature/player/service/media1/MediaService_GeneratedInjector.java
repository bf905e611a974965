/*
 * Hilt_MediaService casts its component to this to fill MediaService's fields.
 */
package com.calravel.pma.feature.player.service.media1;

/**
 * Hilt calls this to inject MediaService's fields.
 */
public interface MediaService_GeneratedInjector {
  void injectMediaService(MediaService mediaService);
}
