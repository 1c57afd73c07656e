/* Stand-in for the Spigot API's JavaPlugin, which no registry serves. */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.LinkedHashMap;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

/** A plug-in loaded from a jar, with its data folder and its config.yml over the jar's own. */
public abstract class JavaPlugin {

    private File dataFolder;
    private FileConfiguration config;

    /** Called by the server before onEnable. */
    public final void init(File dataFolder) {
        // Spigot has no such public method; its plugin class loader sets the data folder.
        this.dataFolder = dataFolder;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            try {
                URL bundled = ((URLClassLoader) getClass().getClassLoader()).findResource("config.yml");
                File file = new File(dataFolder, "config.yml");
                config = new FileConfiguration(file.exists() ? FileConfiguration.load(new FileInputStream(file)) : new LinkedHashMap<>(),
                        bundled == null ? new LinkedHashMap<>() : FileConfiguration.load(bundled.openStream()));
            } catch (IOException e) {
                // Throws on a read error, where Spigot logs it and keeps what loaded.
                throw new UncheckedIOException(e);
            }
        }
        return config;
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            System.err.println("Could not save config.yml: " + e);
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }
}
