/*
 * Interface that inherits DependenciesForSongAlbumArtRecovery and declares no members of its own.
 */
package com.calravel.pma.feature.nowplaying.logic;

public interface HiltWrapper_DependenciesForSongAlbumArtRecovery extends DependenciesForSongAlbumArtRecovery {

}
