package com.prisaren.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.prisaren.Services.PlayerService;

/**
 * Turns a play/pause media button press into a toggle request to the player service.
 */
public class RemoteControlBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Do nothing if this event is not a media button event
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            return;
        }

        // Do nothing if this event does not involve a key press
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Media buttons send both a down and an up event; acting only on down keeps one press from
        // toggling twice.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }

        // Do nothing if this event was not triggered by a play/pause button press
        if (event.getKeyCode() != KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            return;
        }

        // Ask the player service to toggle playback
        Intent playerIntent = new Intent(context, PlayerService.class);
        // The service is started even if already running; this extra marks the start as a toggle
        // request.
        playerIntent.putExtra("TOGGLE_PLAYER_EXTRA", true);
        context.startService(playerIntent);
    }
}
