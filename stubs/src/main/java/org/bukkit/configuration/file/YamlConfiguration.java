// Stand-in for the Minecraft server API (Bukkit/Paper/Folia): only the members SwearBlocker and adventure-platform-bukkit call.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Level;
import org.bukkit.Bukkit;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    private YamlConfiguration(Map<String, Object> map) {
        super(map);
    }

    /** A missing or broken file gives an empty configuration, and the error is logged. */
    public static YamlConfiguration loadConfiguration(File file) {
        try {
            Map<String, Object> map = new Yaml().load(Files.readString(file.toPath()));
            return new YamlConfiguration(map);
        } catch (IOException | RuntimeException e) {
            Bukkit.getLogger().log(Level.SEVERE, "Cannot load " + file, e);
            return new YamlConfiguration(null);
        }
    }
}
