/*
 * Declares nothing itself; it only inherits the Injection members of NowPlayingLargeView under
 * this name.
 */
package com.calravel.pma.feature.nowplaying.view;

public interface HiltWrapper_NowPlayingLargeView_Injection extends NowPlayingLargeView.Injection {
}
