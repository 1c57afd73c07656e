/*
 * Runs the plugin on the BungeeCord proxy. On enable it registers the /ping and /pinghelp commands
 * and makes sure config.yml exists through ConfigManager. It then starts PingManager's periodic
 * ping checks and registers itself for PostLoginEvent. Each login is answered in alEntrar with the
 * ping at which the config kicks players.
 */
package ovh.gamescraft.gamesplugins.BungeeCord;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.event.EventHandler;

import ovh.gamescraft.gamesplugins.BungeeCord.commands.HelpCmd;
import ovh.gamescraft.gamesplugins.BungeeCord.commands.PingCmd;
import ovh.gamescraft.gamesplugins.BungeeCord.utils.Config;
import ovh.gamescraft.gamesplugins.BungeeCord.utils.ConfigManager;
import ovh.gamescraft.gamesplugins.BungeeCord.utils.PingManager;

public class Ping extends Plugin implements Listener {

    PingManager pingManager;
    ConfigManager configManager;

    @Override
    public void onEnable() {

        BungeeCord.getInstance().getConsole().sendMessage(color("&8[&bPing&8] &aPlugin activado"));
        ProxyServer.getInstance().getPluginManager().registerCommand(this, new PingCmd(this));
        ProxyServer.getInstance().getPluginManager().registerCommand(this, new HelpCmd(this));

        configManager = new ConfigManager(this);

        // The file is created before PingManager is built, because PingManager's scheduled task
        // makes its Config as soon as it is scheduled.
        if (!configManager.isConfigCreate()) {
            configManager.createConfig();
            BungeeCord.getInstance().getConsole().sendMessage(color("&8[&bPing&8] &aConfig created!"));
        } else {
            BungeeCord.getInstance().getConsole().sendMessage(color("&8[&bPing&8] &aConfig loaded!"));
        }

        this.pingManager = new PingManager(this);
        // Registering this instance is what makes alEntrar receive PostLoginEvent; without it the
        // join announcement never fires.
        getProxy().getPluginManager().registerListener(this, this);

    }

    @Override
    public void onDisable() {

        BungeeCord.getInstance().getConsole().sendMessage(color("&8[&bPing&8] &cPlugin desactivado"));
    }

    @EventHandler
    public void alEntrar(PostLoginEvent event) {
        ProxiedPlayer p = event.getPlayer();
        Config config = new Config(this, "config.yml");

        // Any Join-Message containing %no-use% turns the announcement off, and the key must be
        // set, since contains is called on its value directly.
        if (config.getString("Messages.Join-Message").contains("%no-use%"))
            return;

        // Announce the first warn level that kicks
        for (String key : config.getSection("Warns").getKeys()) {

            // Kick is only read as a boolean when the level defines it. Example: with Warns 200
            // (no Kick) and 400 (Kick true), 200 is skipped and the player is told 400.
            if (config.getString("Warns." + key + ".Kick") != null)
                if (config.getBoolean("Warns." + key + ".Kick")) {

                    // Integer.parseInt normalises the key, so "0400" is shown as 400, and a
                    // non-numeric key throws NumberFormatException here.
                    p.sendMessage(color(config.getString("Messages.Join-Message").replace("%maxping%", String.valueOf(Integer.parseInt(key)))));
                    return;
                }
        }
    }

    /**
     * Turns &-prefixed colour codes into formatting codes and splits the result into chat
     * components, as the proxy's sendMessage expects.
     */
    private BaseComponent[] color(String text) {
        return TextComponent.fromLegacyText(ChatColor.translateAlternateColorCodes('&', text));
    }
}
