package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

/** Stand-in for Play Games' PlayersClient: the player of the signed-in account. */
public class PlayersClient {
    private final Player player;

    PlayersClient(Player player) {
        this.player = player;
    }

    public Task<Player> getCurrentPlayer() {
        return new Task<>(player, null);
    }

    public Task<String> getCurrentPlayerId() {
        return new Task<>(player.getPlayerId(), null);
    }
}
