/*
 * Defines the /ping proxy command. A player sees their own ping, or, holding ping.pingothers,
 * another player's ping. The console must name a player. Replies are built from config.yml
 * templates whose %ping% and %player% placeholders are filled in before colouring.
 */
package ovh.gamescraft.gamesplugins.BungeeCord.commands;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

import ovh.gamescraft.gamesplugins.BungeeCord.Ping;
import ovh.gamescraft.gamesplugins.BungeeCord.utils.Config;

public class PingCmd extends Command {

    public Ping plugin;

    public PingCmd(Ping plugin) {
        super("ping");

        this.plugin = plugin;

    }


    @Override
    public void execute(CommandSender sender, String[] args) {

        if (sender instanceof ProxiedPlayer) {
            ProxiedPlayer p = (ProxiedPlayer) sender;
            // A Config over config.yml is made for each call of a player.
            Config config = new Config(plugin, "config.yml");

            // ping.ping is checked first, so a player without it is refused even for another
            // player's ping and even when holding ping.pingothers.
            if (!p.hasPermission("ping.ping")) {
                p.sendMessage(color(config.getString("Messages.No-Permissions")));
            } else if (args.length == 0) {
                // Example: with a ping of 42 ms, "%ping%" in Ping-Command becomes "42".
                p.sendMessage(color(config.getString("Messages.Ping-Command").replace("%ping%", String.valueOf(p.getPing()))));
            } else {
                if (p.hasPermission("ping.pingothers")) {
                    // The typed name is lower-cased before the lookup.
                    ProxiedPlayer pinger = ProxyServer.getInstance().getPlayer(args[0].toLowerCase());

                    // A null result means no online player matched the name, and the raw argument
                    // is echoed in the error.
                    if (pinger == null) {
                        p.sendMessage(color("&4" + args[0] + " &cis not online!"));
                    } else {
                        p.sendMessage(color(config.getString("Messages.Pingother-Command").replace("%ping%", String.valueOf(pinger.getPing())).replace("%player%", pinger.getName())));
                    }
                } else {
                    p.sendMessage(color(config.getString("Messages.No-Permissions")));
                }
            }
        } else {
            // The console has no ping of its own, so without a name it only gets usage text.
            if (args.length == 0) {
                sender.sendMessage(color("&cUsage&8: &c/ping <player>"));
            } else {
               if (ProxyServer.getInstance().getPlayer(args[0].toLowerCase()) == null) {
                   sender.sendMessage(color("&4" + args[0] + " &cIs not online!"));
               } else {
                   ProxiedPlayer p = ProxyServer.getInstance().getPlayer(args[0].toLowerCase());
                   // The Config is only built once the target player is known to be online.
                   Config config = new Config(plugin, "config.yml");

                   sender.sendMessage(color(config.getString("Messages.Pingother-Command").replace("%ping%", String.valueOf(p.getPing())).replace("%player%", p.getName())));
               }
            }
        }
    }


    private BaseComponent[] color(String text) {
        return TextComponent.fromLegacyText(ChatColor.translateAlternateColorCodes('&', text));
    }

}
