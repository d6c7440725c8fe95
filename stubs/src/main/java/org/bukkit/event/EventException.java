// Stand-in for the Minecraft server API (Bukkit/Paper/Folia): only the members SwearBlocker and adventure-platform-bukkit call.
package org.bukkit.event;

public class EventException extends Exception {
    public EventException(Throwable cause) {
        super(cause);
    }
}
