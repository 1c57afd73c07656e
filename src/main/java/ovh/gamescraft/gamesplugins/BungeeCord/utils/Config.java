package ovh.gamescraft.gamesplugins.BungeeCord.utils;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

/**
 * A YAML file of the plugin data folder, read from the jar's bundled copy while the file does not
 * exist.
 */
public class Config {

    private final File file;
    private final Configuration config;

    public Config(Plugin plugin, String name) {
        this.file = new File(plugin.getDataFolder(), name);
        ConfigurationProvider provider = ConfigurationProvider.getProvider(YamlConfiguration.class);
        try {
            this.config = file.exists() ? provider.load(file) : provider.load(plugin.getResourceAsStream(name));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes the file into the data folder, creating the folder. */
    public void save() {
        file.getParentFile().mkdirs();
        try {
            ConfigurationProvider.getProvider(YamlConfiguration.class).save(config, file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The value's text (so "true" for Kick: true), or null where the key is missing. */
    public String getString(String path) {
        Object value = config.get(path);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String path) {
        return config.getBoolean(path);
    }

    public int getInt(String path) {
        return config.getInt(path);
    }

    public List<String> getStringList(String path) {
        return config.getStringList(path);
    }

    /** The section at that path; its getKeys() keeps file order. */
    public Configuration getSection(String path) {
        return config.getSection(path);
    }
}
