package ovh.gamescraft.gamesplugins.Spigot.utils;

import org.bukkit.entity.Player;

/**
 * Reads what the server knows of a player.
 */
public class PlayerManager {

    /** The player's ping in milliseconds, as the server reports it. */
    public static int getPing(Player p) {
        return p.getPing();
    }
}
