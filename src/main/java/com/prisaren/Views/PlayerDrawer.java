/*
 * Builds a handle and a player view stacked vertically and links the view to the handle. The
 * player view starts GONE, so only the handle takes space. A tap on the handle flips the player
 * view between VISIBLE and GONE; closeDrawer only hides it, so calling it while closed changes
 * nothing.
 */
package com.prisaren.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The player at the foot of the host: the handle always shows, and tapping it opens or closes the
 * full player view above it.
 */
public class PlayerDrawer extends LinearLayout {
    private final PlayerHandle handle;
    private final PlayerView playerView;

    public PlayerDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        handle = new PlayerHandle(context);
        playerView = new PlayerView(context);
        playerView.setVisibility(GONE);
        addView(handle);
        addView(playerView);
        playerView.setPlayerHandle(handle);
        handle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playerView.setVisibility(playerView.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
    }

    public void closeDrawer() {
        playerView.setVisibility(GONE);
    }

    public PlayerHandle getHandle() {
        return handle;
    }

    public PlayerView getPlayerView() {
        return playerView;
    }
}
