package com.welrirex.swearblocker.paper.bridge;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;

/**
 * Turns the Bukkit config into the plain map that ConfigLoader reads.
 */
public final class BukkitConfigBridge {

    private BukkitConfigBridge() {
    }

    /**
     * Nested sections become maps; lists, with any maps inside them, stay as they are.
     */
    public static Map<String, Object> toMap(ConfigurationSection section) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String key : section.getKeys(false)) {
            Object value = section.get(key);
            out.put(key, value instanceof ConfigurationSection s ? toMap(s) : value);
        }
        return out;
    }
}
