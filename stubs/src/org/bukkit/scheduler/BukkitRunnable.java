/* Stand-in for the Spigot API's BukkitRunnable, which no registry serves. */
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/** A task run on the server's main thread. */
public abstract class BukkitRunnable implements Runnable {

    /** Runs the task after delay ticks, then every period ticks (20 ticks a second). */
    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        Bukkit.getServer().runTaskTimer(this, delay, period);
    }
}
