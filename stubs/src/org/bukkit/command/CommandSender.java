/* Stand-in for the Spigot API's CommandSender, which no registry serves. */
package org.bukkit.command;

/** Whoever sends a command: a player or the console. */
public interface CommandSender {

    String getName();

    void sendMessage(String message);

    boolean hasPermission(String name);
}
