/*
 * Defines the /pinghelp proxy command, which prints a two-line usage banner for /ping to whoever
 * runs it.
 */
package ovh.gamescraft.gamesplugins.BungeeCord.commands;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

import ovh.gamescraft.gamesplugins.BungeeCord.Ping;

public class HelpCmd extends Command {

    public Ping plugin;

    /**
     * Registers under the name pinghelp with no permission, so any sender may run it.
     */
    public HelpCmd(Ping plugin) {
        super("pinghelp");

        this.plugin = plugin;
    }

    @Override
    public void execute(CommandSender sender, String[] args) {

        // Both branches send the same two lines, so players and the console see identical help.
        if (sender instanceof ProxiedPlayer) {
            sender.sendMessage(color("&7&m---------- &7[&bPing&7] &7&m----------"));
            sender.sendMessage(color("&8- &b/ping <player> &7- View your ping or other ping player."));

        } else {
            sender.sendMessage(color("&7&m---------- &7[&bPing&7] &7&m----------"));
            sender.sendMessage(color("&8- &b/ping <player> &7- View your ping or other ping player."));
        }
    }

    /**
     * Converts & colour codes and splits the text into components for sendMessage.
     */
    private BaseComponent[] color(String text) {
        return TextComponent.fromLegacyText(ChatColor.translateAlternateColorCodes('&', text));
    }
}
