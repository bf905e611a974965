/*
 * Handles the alarm broadcast: it makes the stream saved under ALARM_STREAM the current stream,
 * falling back to "News", and starts PlayerService. It then clears the saved alarm time by writing
 * 0 and sends ALARM_FIRED_BROADCAST for any registered listeners.
 */
package com.prisaren.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.prisaren.Services.PlayerService;
import com.prisaren.Utils.PrefHelper;
import com.prisaren.Utils.Utils;

public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Action string of the intent sent last in onReceive; receivers must register for this exact
     * value.
     */
    public static final String ALARM_FIRED_BROADCAST = "ALARM_FIRED_BROADCAST";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Select the stream associated with the alarm
        SharedPreferences prefs = PrefHelper.getSharedPreferences(context);
        String stream = prefs.getString("ALARM_STREAM", "News");
        Utils.setCurrentStream(context, stream);

        // Start the player service
        Intent playerIntent = new Intent(context, PlayerService.class);
        context.startService(playerIntent);

        // Reset the alarm timestamp
        PrefHelper.savePref(context, "ALARM_SET_MS", 0L);

        // Announce that the alarm fired
        Intent alarmIntent = new Intent(ALARM_FIRED_BROADCAST);
        context.sendBroadcast(alarmIntent);
    }
}
