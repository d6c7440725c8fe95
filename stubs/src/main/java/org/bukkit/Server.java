// Stand-in for the Minecraft server API (Bukkit/Paper/Folia): only the members SwearBlocker and adventure-platform-bukkit call.
package org.bukkit;

import io.papermc.paper.threadedregions.scheduler.AsyncScheduler;
import java.util.Collection;
import java.util.UUID;
import java.util.logging.Logger;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    String getName();

    String getVersion();

    Player getPlayer(UUID id);

    Player getPlayerExact(String name);

    Collection<? extends Player> getOnlinePlayers();

    ConsoleCommandSender getConsoleSender();

    <T extends BanList<?>> T getBanList(BanList.Type type);

    BukkitScheduler getScheduler();

    AsyncScheduler getAsyncScheduler();

    PluginManager getPluginManager();

    PluginCommand getPluginCommand(String name);

    UnsafeValues getUnsafe();

    Logger getLogger();
}
