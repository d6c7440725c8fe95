// Stand-in for the Minecraft server API (Bukkit/Paper/Folia): only the members SwearBlocker and adventure-platform-bukkit call.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;
import org.bukkit.Server;

public interface Plugin {
    String getName();

    PluginDescriptionFile getDescription();

    Server getServer();

    File getDataFolder();

    Logger getLogger();

    boolean isEnabled();
}
