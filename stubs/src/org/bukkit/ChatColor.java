/* Stand-in for the Spigot API's ChatColor, which no registry serves; bungeecord-chat does the work. */
package org.bukkit;

/** Minecraft colour codes. */
public final class ChatColor {

    private ChatColor() {
    }

    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        return net.md_5.bungee.api.ChatColor.translateAlternateColorCodes(altColorChar, textToTranslate);
    }
}
