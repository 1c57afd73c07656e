/*
 * Runs the same ping plugin on a Spigot server. On enable it stores the static instance and starts
 * the Spigot PingManager. It merges the bundled default config into config.yml and registers the
 * join listener. onCommand serves /ping and /pinghelp for the console and for players, reading
 * reply templates from getConfig() and ping values from PlayerManager.getPing. onJoin announces
 * the kicking ping threshold.
 */
package ovh.gamescraft.gamesplugins.Spigot;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

import ovh.gamescraft.gamesplugins.Spigot.utils.PingManager;
import ovh.gamescraft.gamesplugins.Spigot.utils.PlayerManager;

public class Ping extends JavaPlugin implements Listener {

    /**
     * Assigned in onEnable, so it stays null until the plugin is enabled.
     */
    public static Ping instance;

    public PingManager pingManager;

    File configyml;

    @Override
    public void onEnable() {

        instance = this;
        Bukkit.getConsoleSender().sendMessage(color("&8[&bPing&8] &aactivado"));
        this.pingManager = new PingManager(this);

        // The existence check only chooses which console message to print; the file is written by
        // saveConfig below either way.
        configyml = new File(getDataFolder(), "config.yml");
        if (!configyml.exists()) {

            Bukkit.getConsoleSender().sendMessage(color("&8[&bPing&8] &aConfig created!"));

        } else {
            Bukkit.getConsoleSender().sendMessage(color("&8[&bPing&8] &aConfig loaded!"));
        }
        // copyDefaults(true) adds missing keys from the config.yml bundled in the plugin jar while
        // keeping existing values. saveConfig then writes the merged result to the data folder, so
        // newly added defaults appear after a restart.
        this.getConfig().options().copyDefaults(true);
        this.saveConfig();
        Bukkit.getServer().getPluginManager().registerEvents(this, this);
    }

    @Override
    public void onDisable() {

        Bukkit.getConsoleSender().sendMessage(color("&8[&bPing&8] &cPlugin desactivado"));
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        // The console has no ping, so /ping needs a player name here. Returning false for any
        // other command lets Bukkit print that command's usage.
        if (!(sender instanceof Player)) {

            if (cmd.getName().equalsIgnoreCase("ping")) {
                if (args.length == 0) {
                    sender.sendMessage(color("&cUsage&8: &c/ping <player>"));
                } else {
                    if (Bukkit.getPlayer(args[0]) == null) {
                        sender.sendMessage(color("&4" + args[0] + " &cIs not online!"));
                    } else {

                        Player p = Bukkit.getPlayer(args[0]);
                        // PlayerManager.getPing supplies the value, which is turned into text for
                        // the %ping% placeholder.
                        String ping = String.valueOf(PlayerManager.getPing(p));

                        sender.sendMessage(color(this.getConfig().getString("Messages.Pingother-Command").replace("%ping%", ping).replace("%player%", p.getName())));
                    }
                }
                return true;
            }

            if (cmd.getName().equalsIgnoreCase("pinghelp")) {
                sender.sendMessage(color("&7&m---------- &7[&bPing&7] &7&m----------"));
                sender.sendMessage(color("&8- &b/ping <player> &7- View your ping or other ping player."));
                return true;
            }

            return false;
        }


        Player p = (Player) sender;
        // Help is sent to players without any permission check.
        if (cmd.getName().equalsIgnoreCase("pinghelp")) {

            sender.sendMessage(color("&7&m---------- &7[&bPing&7] &7&m----------"));
            sender.sendMessage(color("&8- &b/ping <player> &7- View your ping or other ping player."));
            return true;
        }

        if (cmd.getName().equalsIgnoreCase("ping")) {
            // With no argument, only ping.ping is checked. With an argument, only ping.pingothers
            // is checked, so a player can look up others without holding ping.ping.
            if (args.length == 0) {
                if (!p.hasPermission("ping.ping")) {
                    p.sendMessage(color(this.getConfig().getString("Messages.No-Permissions")));
                } else {
                    String ping = String.valueOf(PlayerManager.getPing(p));
                    p.sendMessage(color(this.getConfig().getString("Messages.Ping-Command").replace("%ping%", ping)));

                }
                return true;
            }
            if (!p.hasPermission("ping.pingothers")) {
                p.sendMessage(color(this.getConfig().getString("Messages.No-Permissions")));
            } else {
                if (Bukkit.getPlayer(args[0]) == null) {
                    p.sendMessage(color("&4" + args[0] + " &cIs not online!"));
                } else {

                    Player pinger = Bukkit.getPlayer(args[0]);

                    // Naming yourself uses the Ping-Command template instead of Pingother-Command.
                    // Example: player Alex typing /ping Alex sees their own-ping message.
                    if (pinger == p) {

                        String ping = PlayerManager.getPing(p) + "";
                        p.sendMessage(color(this.getConfig().getString("Messages.Ping-Command").replace("%ping%", ping)));
                        return true;
                    }

                    String ping = PlayerManager.getPing(pinger) + "";
                    p.sendMessage(color(this.getConfig().getString("Messages.Pingother-Command").replace("%ping%", ping).replace("%player%", pinger.getName())));
                    return true;
                }
            }
        }
        // Any other command name also returns true, so Bukkit never shows usage text to players.
        return true;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {

        Player p = event.getPlayer();

        // A Join-Message containing %no-use% disables the announcement; the key must exist or
        // contains fails.
        if (this.getConfig().getString("Messages.Join-Message").contains("%no-use%"))
            return;

        // Announce the first warn level that kicks
        for (String key : this.getConfig().getConfigurationSection("Warns").getKeys(false)) {

            // Kick is only read as a boolean when the level defines it, and break stops at the
            // first kicking level in section order.
            if (this.getConfig().getString("Warns." + key + ".Kick") != null)
                if (this.getConfig().getBoolean("Warns." + key + ".Kick")) {

                    // parseInt normalises the key, so "0400" shows as 400, and a non-numeric key
                    // throws.
                    p.sendMessage(color(this.getConfig().getString("Messages.Join-Message").replace("%maxping%", String.valueOf(Integer.parseInt(key)))));
                    break;
                }
        }
    }

    /**
     * Returns a plain String with & codes converted to formatting codes, which Bukkit's
     * sendMessage takes directly, rather than the chat components the proxy side builds.
     */
    public String color(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }

}
