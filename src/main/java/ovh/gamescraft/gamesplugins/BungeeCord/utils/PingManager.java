/*
 * Checks the ping of every online proxy player on a schedule. The constructor starts a task that
 * runs every second and calls checkPing once each time-to-check seconds. For each player, the
 * first Warns level reached either sends warning lines or disconnects the player, and it may also
 * inform staff and the console.
 */
package ovh.gamescraft.gamesplugins.BungeeCord.utils;

import java.util.concurrent.TimeUnit;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;

import ovh.gamescraft.gamesplugins.BungeeCord.Ping;

public class PingManager {

    public Ping plugin;

    public PingManager(Ping plugin) {
        this.plugin = plugin;
        // Scheduling starts in the constructor, so each PingManager that is built adds another
        // repeating task.
        tiempoDeCheck();
    }

    public void tiempoDeCheck() {
        ProxyServer.getInstance().getScheduler().schedule(plugin, new Runnable() {
            // The task builds this Config once when it is created and reuses it on every tick.
            Config config = new Config(plugin, "config.yml");
            int tiempo = 0;

            @Override
            public void run() {
                // Counts one-second ticks. Example: with time-to-check 5, the first check runs on
                // the sixth tick (5 s after start, as the delay is 0), then every 5 ticks after
                // that. A value of 0 checks every second.
                if (tiempo >= config.getInt("time-to-check")) {
                    tiempo = 0;
                    checkPing(config);
                }
                tiempo++;
            }
        }, 0L, 1L, TimeUnit.SECONDS);
    }

    /**
     * Walks all online players against the Warns levels, whose keys are ping thresholds in
     * milliseconds.
     */
    public void checkPing(Config config) {
        for (ProxiedPlayer p : BungeeCord.getInstance().getPlayers()) {
            int ping = p.getPing();
            boolean sancion = false;

            // Only the first warn level reached is applied
            for (String key : config.getSection("Warns").getKeys()) {
                // Each key must parse as an int, or NumberFormatException ends the whole check.
                // Example: with keys 150 then 300 and a ping of 320, level 150 is applied and 300
                // is never reached.
                int warn = Integer.parseInt(key);

                if (ping >= warn) {

                    // A missing or false Kick only warns. Otherwise the player is disconnected
                    // unless they hold pingalert.staff, so staff are never kicked.
                    if (config.getString("Warns." + key + ".Kick") == null || !config.getBoolean("Warns." + key + ".Kick")) {

                        if (config.getString("Warns." + key + ".Message") != null) {
                            // Message is read as a list, one chat line per entry, with %ping%
                            // filled in.
                            for (String linea : config.getStringList("Warns." + key + ".Message"))
                                p.sendMessage(color(linea.replace("%ping%", String.valueOf(ping))));
                        }
                    } else if (!p.hasPermission("pingalert.staff")) {

                        if (config.getString("Warns." + key + ".KickMessage") != null) {
                            // Each %nextline% becomes a newline, which lets the kick screen span
                            // several lines.
                            p.disconnect(color(config.getString("Warns." + key + ".KickMessage").replace("%nextline%", "\n")));
                        } else {
                            p.disconnect(color("&cYou have been kicked for exceeding the maximum ping server"));
                        }
                    }

                    // InformStaff, InformConsole and InformMessage must be present on every level,
                    // because their length is read directly. InformMessage goes to every online
                    // holder of pingalert.staff.
                    if (config.getString("Warns." + key + ".InformStaff").length() != 0) {

                        if (config.getString("Warns." + key + ".InformMessage").length() != 0) {

                            for (ProxiedPlayer staff : BungeeCord.getInstance().getPlayers())
                                if (staff.hasPermission("pingalert.staff"))
                                    staff.sendMessage(color(config.getString("Warns." + key + ".InformMessage").replace("%ping%", String.valueOf(ping)).replace("%player%", p.getName())));
                        }
                    }

                    // The console gets the same InformMessage text. InformConsole and InformStaff
                    // are independent switches, and only whether they are empty is checked.
                    if (config.getString("Warns." + key + ".InformConsole").length() != 0)
                        if (config.getString("Warns." + key + ".InformMessage").length() != 0)
                            BungeeCord.getInstance().getConsole().sendMessage(color(config.getString("Warns." + key + ".InformMessage").replace("%ping%", String.valueOf(ping)).replace("%player%", p.getName())));
                    // sancion is only set once a level is reached, so the break ends the loop
                    // after the first matching key. A player below every level goes through all
                    // keys.
                    sancion = true;
                }
                if (sancion) {
                    break;
                }
            }
        }
    }

    /**
     * Converts & colour codes and splits the text into components for the proxy's chat and
     * disconnect calls.
     */
    private BaseComponent[] color(String text) {
        return TextComponent.fromLegacyText(ChatColor.translateAlternateColorCodes('&', text));
    }
}
