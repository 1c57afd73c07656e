/* Stand-in for the Spigot API's PlayerJoinEvent, which no registry serves. */
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** Fired when a player joins the server. */
public class PlayerJoinEvent {

    private final Player player;

    public PlayerJoinEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
