/*
 * Implements the core's scheduler by handing each task to the Bukkit scheduler under this plug-in:
 * player tasks run on the main thread, while the other two methods run off it, once or repeatedly.
 */
package com.welrirex.swearblocker.paper.platform;

import com.welrirex.swearblocker.paper.PaperPlugin;
import com.welrirex.swearblocker.paper.core.platform.PlatformScheduler;

import java.util.UUID;

import org.bukkit.Bukkit;

/**
 * Paper (not Folia) implementation over the Bukkit scheduler: player tasks run on the main thread.
 */
public final class BukkitScheduler implements PlatformScheduler {

    private final PaperPlugin plugin;

    public BukkitScheduler(PaperPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void runForPlayer(UUID playerId, Runnable task) {
        // The player id goes unused, so the task runs on the main thread whichever player it
        // concerns.
        Bukkit.getScheduler().runTask(plugin, task);
    }

    @Override
    public void runAsync(Runnable task) {
        Bukkit.getScheduler().runTaskAsynchronously(plugin, task);
    }

    @Override
    public void runAsyncRepeating(Runnable task, long initialDelayTicks, long periodTicks) {
        // Delay and period are in server ticks and pass through unchanged.
        Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, task, initialDelayTicks, periodTicks);
    }
}
