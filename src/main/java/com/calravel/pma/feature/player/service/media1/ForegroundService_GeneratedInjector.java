/*
 * Implemented by the service's Hilt component; Hilt_ForegroundService casts its component to it.
 */
package com.calravel.pma.feature.player.service.media1;

/**
 * Hilt calls this to inject ForegroundService's fields.
 */
public interface ForegroundService_GeneratedInjector {
  void injectForegroundService(ForegroundService foregroundService);
}
