/*
 * Describes a remote playback target. Callers register connect and disconnect callbacks, ask
 * whether it is connected, and get the remote player through an annimon Optional.
 */
package com.calravel.player.remote;

import com.annimon.stream.Optional;
import com.annimon.stream.function.BiConsumer;
import com.calravel.commons.func.Consumer;
import com.calravel.player.SbtPlayer;

/**
 * A remote playback target (Cast); the player is present only while connected.
 */
public interface SbtPlayerRemoteContext {

    /**
     * No remote target: never connected, holds no player.
     */
    SbtPlayerRemoteContext Empty = new SbtPlayerRemoteContext() {
        @Override
        public boolean isConnected() {
            return false;
        }

        // The Empty target drops callbacks, so neither handler is ever called, and disconnect does
        // nothing.
        @Override
        public void setOnConnected(Consumer<SbtPlayer> onConnected) {
        }

        @Override
        public void setOnDisconnected(BiConsumer<SbtPlayer, Integer> onDisconnected) {
        }

        @Override
        public void disconnect() {
        }

        @Override
        public Optional<SbtPlayer> getPlayer() {
            return Optional.empty();
        }
    };

    boolean isConnected();

    /**
     * The consumer receives the remote player when a connection is made.
     */
    void setOnConnected(Consumer<SbtPlayer> onConnected);

    /**
     * The integer is the reason code of the disconnection.
     */
    void setOnDisconnected(BiConsumer<SbtPlayer, Integer> onDisconnected);

    void disconnect();

    Optional<SbtPlayer> getPlayer();
}
