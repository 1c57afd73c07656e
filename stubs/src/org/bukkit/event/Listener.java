/* Stand-in for the Spigot API's Listener, which no registry serves. */
package org.bukkit.event;

/** Marks a class whose {@link EventHandler} methods receive events. */
public interface Listener {
}
