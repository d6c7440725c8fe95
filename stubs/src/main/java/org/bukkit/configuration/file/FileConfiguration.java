// Stand-in for the Minecraft server API (Bukkit/Paper/Folia): only the members SwearBlocker and adventure-platform-bukkit call.
package org.bukkit.configuration.file;

import java.util.Map;
import org.bukkit.configuration.MemorySection;

public abstract class FileConfiguration extends MemorySection {
    protected FileConfiguration(Map<String, Object> map) {
        super(map);
    }
}
