// Stand-in for the Minecraft server API (Bukkit/Paper/Folia): only the members SwearBlocker and adventure-platform-bukkit call.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerCommandPreprocessEvent extends PlayerCancellableEvent {
    private String message;

    public PlayerCommandPreprocessEvent(Player player, String message) {
        super(player, false);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String command) {
        this.message = command;
    }
}
