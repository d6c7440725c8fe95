// Stand-in for the Minecraft server API (Bukkit/Paper/Folia): only the members SwearBlocker and adventure-platform-bukkit call.
package org.bukkit.entity;

import java.util.UUID;

public interface HumanEntity {
    UUID getUniqueId();

    String getName();
}
