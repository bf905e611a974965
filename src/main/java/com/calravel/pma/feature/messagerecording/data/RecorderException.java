/*
 * Runtime error whose message carries the two integer codes a MediaRecorder error listener
 * receives.
 */
package com.calravel.pma.feature.messagerecording.data;

/**
 * A MediaRecorder error reported through its OnErrorListener (what, extra).
 */
public class RecorderException extends RuntimeException {
    public RecorderException(int what, int extra) {
        super("MediaRecorder error: what=" + what + ", extra=" + extra);
    }
}
