// Stand-in for the Minecraft server API (Bukkit/Paper/Folia): only the members SwearBlocker and adventure-platform-bukkit call.
package org.bukkit;

import io.papermc.paper.threadedregions.scheduler.AsyncScheduler;
import java.util.Collection;
import java.util.UUID;
import java.util.logging.Logger;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    /**
     * Overwrites the server on every call, while Bukkit throws once a server is already set.
     */
    public static void setServer(Server server) {
        Bukkit.server = server;
    }

    public static Player getPlayer(UUID id) {
        return server.getPlayer(id);
    }

    public static Player getPlayerExact(String name) {
        return server.getPlayerExact(name);
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    public static ConsoleCommandSender getConsoleSender() {
        return server.getConsoleSender();
    }

    public static <T extends BanList<?>> T getBanList(BanList.Type type) {
        return server.getBanList(type);
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }

    public static AsyncScheduler getAsyncScheduler() {
        return server.getAsyncScheduler();
    }

    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }

    public static UnsafeValues getUnsafe() {
        return server.getUnsafe();
    }

    public static Logger getLogger() {
        return server.getLogger();
    }
}
