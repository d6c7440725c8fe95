// Stand-in for the Minecraft server API (Bukkit/Paper/Folia): only the members SwearBlocker and adventure-platform-bukkit call.
package org.bukkit.inventory.meta;

import net.kyori.adventure.text.Component;

public interface ItemMeta extends Cloneable {
    Component displayName();

    void displayName(Component displayName);

    String getDisplayName();

    void setDisplayName(String name);

    ItemMeta clone();
}
