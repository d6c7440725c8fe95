// Stand-in for the Minecraft server API (Bukkit/Paper/Folia): only the members SwearBlocker and adventure-platform-bukkit call.
package org.bukkit;

/** The few materials that adventure-platform-bukkit names, two of them to tell the game version. */
public enum Material {
    BLUE_ICE,
    NETHERITE_PICKAXE,
    WRITTEN_BOOK
}
