/*
 * Four plain constants without fields; each one's name() is exactly its declared identifier.
 */
package com.calravel.pra.metrics;

/**
 * The output the audio goes to, reported with analytics events.
 */
public enum ConnectedInterface {
    Device,
    Bluetooth,
    Chromecast,
    AndroidAuto
}
