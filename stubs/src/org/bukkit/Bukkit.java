/* Stand-in for the Spigot API's Bukkit, which no registry serves. */
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** Static access to the running server. */
public final class Bukkit {

    static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    public static CommandSender getConsoleSender() {
        return server.getConsoleSender();
    }

    public static Player getPlayer(String name) {
        return server.getPlayer(name);
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }
}
