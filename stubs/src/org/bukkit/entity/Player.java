/* Stand-in for the Spigot API's Player, which no registry serves. */
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

/** An online player. */
public interface Player extends CommandSender {

    /** The player's ping in milliseconds, as the server measures it. */
    int getPing();

    void kickPlayer(String message);
}
