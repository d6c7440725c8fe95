// Stand-in for the Minecraft server API (Bukkit/Paper/Folia): only the members SwearBlocker and adventure-platform-bukkit call.
package org.bukkit.inventory;

import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private ItemMeta meta;

    public ItemStack(ItemMeta meta) {
        this.meta = meta;
    }

    /** A copy, as on a server: changes count only once set back. */
    public ItemMeta getItemMeta() {
        return meta == null ? null : meta.clone();
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        this.meta = itemMeta == null ? null : itemMeta.clone();
        return true;
    }
}
