/* Stand-in for the Spigot API's FileConfiguration, which no registry serves; SnakeYAML does the YAML. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** A YAML file read over defaults: a key missing from the file gives the default's value. */
public class FileConfiguration extends ConfigurationSection {

    private final Map<String, Object> values;
    private boolean copyDefaults;

    public FileConfiguration(Map<String, Object> values, Map<String, Object> defaults) {
        super(merge(values, defaults));
        this.values = values;
    }

    /** Reads YAML, every key as a string (so whole-number keys too), and closes the stream. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> load(InputStream in) throws IOException {
        try (InputStream stream = in) {
            Object yaml = new Yaml().load(stream);
            return yaml instanceof Map ? (Map<String, Object>) withStringKeys(yaml) : new LinkedHashMap<>();
        }
    }

    private static Object withStringKeys(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            map.put(String.valueOf(entry.getKey()), withStringKeys(entry.getValue()));
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> merge(Map<String, Object> values, Map<String, Object> defaults) {
        Map<String, Object> merged = new LinkedHashMap<>(values);
        for (Map.Entry<String, Object> entry : defaults.entrySet()) {
            Object value = merged.get(entry.getKey());
            if (value == null) {
                merged.put(entry.getKey(), entry.getValue());
            } else if (value instanceof Map && entry.getValue() instanceof Map) {
                merged.put(entry.getKey(), merge((Map<String, Object>) value, (Map<String, Object>) entry.getValue()));
            }
        }
        return merged;
    }

    public FileConfiguration options() {
        return this;
    }

    /** With true, save writes the defaults beside the file's own values. */
    public FileConfiguration copyDefaults(boolean value) {
        copyDefaults = value;
        return this;
    }

    public void save(File file) throws IOException {
        file.getParentFile().mkdirs();
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            new Yaml(options).dump(copyDefaults ? map : values, writer);
        }
    }
}
