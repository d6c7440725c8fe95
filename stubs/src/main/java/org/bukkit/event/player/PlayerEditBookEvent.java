// Stand-in for the Minecraft server API (Bukkit/Paper/Folia): only the members SwearBlocker and adventure-platform-bukkit call.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.inventory.meta.BookMeta;

public class PlayerEditBookEvent extends PlayerCancellableEvent {
    private BookMeta newBookMeta;

    public PlayerEditBookEvent(Player who, BookMeta newBookMeta) {
        super(who, false);
        this.newBookMeta = newBookMeta;
    }

    public BookMeta getNewBookMeta() {
        return newBookMeta.clone();
    }

    public void setNewBookMeta(BookMeta newBookMeta) {
        this.newBookMeta = newBookMeta.clone();
    }
}
