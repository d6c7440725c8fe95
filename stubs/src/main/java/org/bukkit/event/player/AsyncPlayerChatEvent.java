// Stand-in for the Minecraft server API (Bukkit/Paper/Folia): only the members SwearBlocker and adventure-platform-bukkit call.
package org.bukkit.event.player;

import java.util.Set;
import org.bukkit.entity.Player;

/**
 * Unlike Bukkit, this event keeps no chat format, only the message and recipients.
 */
public class AsyncPlayerChatEvent extends PlayerCancellableEvent {
    private String message;
    private final Set<Player> recipients;

    public AsyncPlayerChatEvent(boolean async, Player who, String message, Set<Player> players) {
        super(who, async);
        this.message = message;
        this.recipients = players;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Set<Player> getRecipients() {
        return recipients;
    }
}
