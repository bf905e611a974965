/*
 * Responds to the boot-completed broadcast by calling Utils.setAlarm with the receiving context,
 * and ignores every other action.
 */
package com.prisaren.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prisaren.Utils.Utils;

/**
 * Alarms do not survive a reboot: sets the stored alarm again once the device has booted. Utils
 * enables this receiver only while an alarm is set.
 */
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling equals on the constant avoids a NullPointerException when the intent carries no
        // action.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            Utils.setAlarm(context);
        }
    }
}
