// Stand-in for the Minecraft server API (Bukkit/Paper/Folia): only the members SwearBlocker and adventure-platform-bukkit call.
package org.bukkit.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredListener;

/** One list for every event type here; each registration names the type it listens to. */
public class HandlerList {
    private static final List<RegisteredListener> REGISTERED = new CopyOnWriteArrayList<>();

    public static void register(RegisteredListener listener) {
        REGISTERED.add(listener);
    }

    public static List<RegisteredListener> registered() {
        return REGISTERED;
    }

    public static void unregisterAll(Listener listener) {
        REGISTERED.removeIf(r -> r.getListener() == listener);
    }

    public static void unregisterAll(Plugin plugin) {
        REGISTERED.removeIf(r -> r.getPlugin() == plugin);
    }
}
