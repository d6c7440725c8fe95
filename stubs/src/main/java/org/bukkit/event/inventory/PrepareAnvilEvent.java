// Stand-in for the Minecraft server API (Bukkit/Paper/Folia): only the members SwearBlocker and adventure-platform-bukkit call.
package org.bukkit.event.inventory;

import java.util.List;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.ItemStack;

public class PrepareAnvilEvent extends Event {
    private final List<HumanEntity> viewers;
    private final AnvilInventory inventory;
    private ItemStack result;

    /**
     * Viewers are a fixed list given here, whereas Bukkit reads them from the inventory view.
     */
    public PrepareAnvilEvent(List<HumanEntity> viewers, AnvilInventory inventory, ItemStack result) {
        this.viewers = viewers;
        this.inventory = inventory;
        this.result = result;
    }

    public List<HumanEntity> getViewers() {
        return viewers;
    }

    public AnvilInventory getInventory() {
        return inventory;
    }

    public ItemStack getResult() {
        return result;
    }

    public void setResult(ItemStack result) {
        this.result = result;
    }
}
