/*
 * Shared event parameters, sent with every params object that extends this class: an optional
 * session-extension value and the current audio output. The output is held as a Supplier, so it is
 * detected only when the event Bundle is built.
 */
package com.calravel.pra.metrics.google;

import android.content.Context;
import android.util.Log;

import com.annimon.stream.function.Supplier;
import com.calravel.App;
import com.calravel.pma.feature.player.data.BluetoothHelper;
import com.calravel.pma.feature.player.data.CastHelper;
import com.calravel.pra.metrics.ConnectedInterface;

public class CommonParams {
    private static final String TAG = "CommonParams";

    @Param("extend_session") public Integer extendSession;

    public ConnectedInterface overrideConnectedInterface = null;
    // custom dimension 'connected interface': the current output (cast, bluetooth or device)
    @Param("connected_interface") public final Supplier<ConnectedInterface> connectedInterface = this::getConnectedInterface;

    private ConnectedInterface getConnectedInterface() {
        if (overrideConnectedInterface != null) {
            return overrideConnectedInterface;
        }

        final Context ctx = App.ctx();
        if (ctx == null) {
            Log.e(TAG, "App context is null");
            return ConnectedInterface.Device;
        }

        // Cast is checked before Bluetooth, so a cast session wins even when a Bluetooth audio
        // device is paired.
        if (CastHelper.isCastConnected(ctx)) {
            return ConnectedInterface.Chromecast;
        } else if(BluetoothHelper.isPairedAudioDevice(ctx)) {
            return ConnectedInterface.Bluetooth;
        } else {
            return ConnectedInterface.Device;
        }
    }
}
