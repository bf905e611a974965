/*
 * Declares an empty final class with no members.
 */
package com.calravel.player.util.playlist;

public final class PlsPlaylistParser$$ExternalSyntheticBackport0 {
}
