/*
 * Checks whether config.yml exists in the plugin's data folder, and on request writes it by saving
 * a Config over that file.
 */
package ovh.gamescraft.gamesplugins.BungeeCord.utils;

import java.io.File;

import ovh.gamescraft.gamesplugins.BungeeCord.Ping;

public class ConfigManager {

    public Ping plugin;

    File configyml;

    public ConfigManager(Ping plugin) {
        this.plugin = plugin;
    }

    /**
     * Also stores the File in configyml as a side effect, so that field stays null until this is
     * called.
     */
    public boolean isConfigCreate() {
        this.configyml = new File(plugin.getDataFolder(), "config.yml");
        return configyml.exists();
    }

    public void createConfig() {
        Config config = new Config(plugin, "config.yml");
        config.save();
    }
}
