// Stand-in for the Minecraft server API (Bukkit/Paper/Folia): only the members SwearBlocker and adventure-platform-bukkit call.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/** Stand-in helper: the cancel flag that several events with a player share. */
public abstract class PlayerCancellableEvent extends PlayerEvent implements Cancellable {
    private boolean cancelled;

    protected PlayerCancellableEvent(Player who, boolean async) {
        super(who, async);
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
