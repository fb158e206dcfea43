// Stand-in of the game server's API, written from what the plug-in calls; not the real one.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** Values are kept in nested maps, one a path key, and read and written as YAML. */
public abstract class FileConfiguration {
    final Map<String, Object> values = new LinkedHashMap<>();
    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private boolean copyDefaults;

    /** The text of the value at the path, else of its default, else null. */
    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    /** An empty list when the path holds no list. */
    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List<?> items) {
            items.forEach(item -> list.add(String.valueOf(item)));
        }
        return list;
    }

    /** A null value removes the key. */
    public void set(String path, Object value) {
        put(values, path, value);
    }

    public void addDefault(String path, Object value) {
        put(defaults, path, value);
    }

    /** The options are kept on the configuration itself. */
    public FileConfiguration options() {
        return this;
    }

    /** With true, save copies the top-level defaults that the configuration lacks into it. */
    public FileConfiguration copyDefaults(boolean copyDefaults) {
        this.copyDefaults = copyDefaults;
        return this;
    }

    public void save(File file) throws IOException {
        if (copyDefaults) {
            defaults.forEach(values::putIfAbsent);
        }
        file.getAbsoluteFile().getParentFile().mkdirs();
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Files.writeString(file.toPath(), new Yaml(options).dump(values));
    }

    private Object get(String path) {
        Object value = find(values, path);
        return value != null ? value : find(defaults, path);
    }

    private static Object find(Map<String, Object> map, String path) {
        Object node = map;
        for (String key : keys(path)) {
            if (!(node instanceof Map<?, ?> section)) {
                return null;
            }
            node = section.get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private static void put(Map<String, Object> map, String path, Object value) {
        String[] keys = keys(path);
        for (int i = 0; i < keys.length - 1; i++) {
            map = (Map<String, Object>) map.compute(keys[i], (key, old) -> old instanceof Map ? old : new LinkedHashMap<>());
        }
        if (value == null) {
            map.remove(keys[keys.length - 1]);
        } else {
            map.put(keys[keys.length - 1], value);
        }
    }

    /** Paths are dotted; a leading dot, as in ".prefix", addresses the top level. */
    private static String[] keys(String path) {
        return path.replaceFirst("^\\.", "").split("\\.");
    }
}
