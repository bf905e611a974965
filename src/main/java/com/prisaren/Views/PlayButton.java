/*
 * Two flags, playing and pauseMode, decide the label and whether a tap toggles the player service
 * or starts playback through the host. setPlayButton and setPauseMode both work the label out
 * again, so they can be called in either order. The constructor shows PLAY before any state is
 * known.
 */
package com.prisaren.Views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.prisaren.MainActivity;
import com.prisaren.Services.PlayerService;
import com.prisaren.Utils.FontFactory;
import com.prisaren.Utils.Utils;

/**
 * Play control of the player handle. Stopped it offers PLAY, which plays the current stream through
 * the host; playing it offers STOP, or PAUSE in pause mode (mp3s), and asks the player service to
 * toggle, as its PLAY does when paused, so that the mp3 resumes where it was.
 */
public class PlayButton extends TextView {
    private boolean playing;
    private boolean pauseMode;

    public PlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontFactory.getProximaNovaBold());
        setPlayButton(false);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity activity = Utils.getMainActivityFromContext(getContext());
                // A tap toggles when playing, or when the host's player view reports PLAY_PAUSED
                // while the button shows PLAY. Otherwise the host starts the stream, and with no
                // host activity the tap does nothing.
                if (playing || (activity != null && PlayerService.PLAY_PAUSED.equals(activity.getPlayerDrawer().getPlayerView().getState()))) {
                    Intent intent = new Intent(getContext(), PlayerService.class);
                    intent.putExtra(PlayerService.TOGGLE_PLAYER_EXTRA, true);
                    getContext().startService(intent);
                } else if (activity != null) {
                    activity.playStream();
                }
            }
        });
    }

    public void setPlayButton(boolean play) {
        playing = play;
        // Not playing gives PLAY whatever pauseMode is; playing gives PAUSE in pause mode, else
        // STOP.
        setText(!playing ? "PLAY" : pauseMode ? "PAUSE" : "STOP");
    }

    public void setPauseMode(boolean pauseMode) {
        this.pauseMode = pauseMode;
        setPlayButton(playing);
    }
}
