/*
 * Holds mutable package-private fields that a PLS reader fills in entry by entry.
 */
package com.calravel.player.util.playlist;

/**
 * One PLS entry as read so far; length is in seconds, -1 when not given.
 */
class PlsItem {
    String file;
    String title;
    int length = -1;
}
