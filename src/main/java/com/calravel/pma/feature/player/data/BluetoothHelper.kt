/*
 * Stateless helper that asks the system AudioManager for its list of output devices.
 */
package com.calravel.pma.feature.player.data

import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioManager

object BluetoothHelper {

    /** Whether audio output currently goes to a Bluetooth device (A2DP or SCO). */
    @JvmStatic
    fun isPairedAudioDevice(context: Context): Boolean {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // An empty device list gives false; a single Bluetooth entry of either type is enough for
        // true.
        return audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS).any {
            it.type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || it.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO
        }
    }
}
