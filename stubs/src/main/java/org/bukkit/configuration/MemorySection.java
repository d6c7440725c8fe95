// Stand-in for the Minecraft server API (Bukkit/Paper/Folia): only the members SwearBlocker and adventure-platform-bukkit call.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** A section over one YAML mapping; nested mappings come back as sections, lists as they are. */
public class MemorySection implements ConfigurationSection {
    protected Map<String, Object> map;

    protected MemorySection(Map<String, Object> map) {
        this.map = map == null ? new LinkedHashMap<>() : map;
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        return map.keySet();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object get(String path) {
        Object value = map.get(path);
        return value instanceof Map<?, ?> m ? new MemorySection((Map<String, Object>) m) : value;
    }
}
