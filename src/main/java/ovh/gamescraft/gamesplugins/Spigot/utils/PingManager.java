/*
 * Checks each online player's ping against the integer thresholds under the "Warns" config
 * section. For the first threshold reached, it kicks or messages the player and can alert staff
 * and the console. The constructor starts a repeating task that counts seconds and calls checkPing
 * once the count reaches "time-to-check". Config values are read again on every check.
 */
package ovh.gamescraft.gamesplugins.Spigot.utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

import ovh.gamescraft.gamesplugins.Spigot.Ping;

public class PingManager {

    public Ping plugin;

    public PingManager(Ping plugin) {

        this.plugin = plugin;

        // Scheduling starts here, so each new PingManager adds another repeating task.
        tiempoDeCheck();

    
    }

    public void tiempoDeCheck() {

        new BukkitRunnable(){

            int tiempo = 0;

            @Override
            public void run() {
                // With time-to-check 5, the counter runs 0 to 5, so the first check comes on the
                // sixth tick (after 5 seconds), then it resets and repeats every 5 seconds. A
                // value of 0 or less checks every second.
                if(tiempo >= plugin.getConfig().getInt("time-to-check")) {
                    tiempo = 0;
                    checkPing();
                }
                tiempo++;
            }
            
        }.runTaskTimer(plugin, 0, 20); // Empieza ahora y se repite cada segundo

    }

    public void checkPing() {

        for(Player p : Bukkit.getOnlinePlayers()) {

            int ping = PlayerManager.getPing(p);

            // The loop stops at the first threshold met, so keys should be listed highest first.
            // With keys 300 then 150, a ping of 200 gets the 150 rules. Listed 150 then 300, a
            // ping of 400 would also stop at 150.
            for(String key : plugin.getConfig().getConfigurationSection("Warns").getKeys(false)) { // Coje todos los keys (umbrales de ping)

                // A key that isn't an integer throws NumberFormatException, ending this check for
                // every remaining player.
                if(ping >= Integer.parseInt(key)) { // Si el ping es mayor o igual al umbral; solo se aplica el primero que coincide

                    // ACCION 1: HAY QUE KICKEAR?

                    if(plugin.getConfig().getString("Warns." + key + ".Kick") != null && plugin.getConfig().getBoolean("Warns." + key + ".Kick")) {
                        // Staff are never kicked. When Kick is true, the else branch also skips
                        // their personal message.
                        if(!p.hasPermission("pingalert.staff")) {
                            if(plugin.getConfig().getString("Warns." + key + ".KickMessage") != null) {
                                // %nextline% in the config becomes a real line break in the kick
                                // screen.
                                p.kickPlayer(color(plugin.getConfig().getString("Warns." + key + ".KickMessage").replace("%nextline%", "\n")));
                            } else {
                                p.kickPlayer(color("&cYou have been kicked for exceeding the maximum ping server"));
                            }
                        }
    
                    } else {
                        // ACCION 2: HAY QUE MANDAR UN MENSAJE?
    
                        if(plugin.getConfig().getString("Warns." + key + ".Message") != null) {
                            for(String linea : plugin.getConfig().getStringList("Warns." + key + ".Message")) {
                                p.sendMessage(color(linea.replace("%ping%", String.valueOf(ping))));
                            }
                        }
                    }
    
                    // ACCION 3: HAY QUE INFORMAR A LOS STAFF?
                    if(plugin.getConfig().getString("Warns." + key + ".InformStaff") != null && plugin.getConfig().getString("Warns." + key + ".InformMessage") != null) {
    
                        // This goes to every online player holding the staff permission.
                        for(Player staff : Bukkit.getOnlinePlayers())
                            if(staff.hasPermission("pingalert.staff"))
                                staff.sendMessage(color(plugin.getConfig().getString("Warns." + key + ".InformMessage").replace("%ping%", String.valueOf(ping)).replace("%player%", p.getName())));
    
                    }

                    // ACCION 4: HAY QUE INFORMAR A LA CONSOLA?
                    if(plugin.getConfig().getString("Warns." + key + ".InformConsole") != null && plugin.getConfig().getString("Warns." + key + ".InformMessage") != null) {
    
                        // Staff and console alerts run whether or not the player was kicked, as
                        // long as the matching keys and InformMessage are set.
                        Bukkit.getConsoleSender().sendMessage(color(plugin.getConfig().getString("Warns." + key + ".InformMessage").replace("%ping%", String.valueOf(ping)).replace("%player%", p.getName())));
    
                    }

                    break;
                }

            }

        }

    }

    /**
     * Turns '&' colour codes into the server's colour format.
     */
    public String color(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }

}
