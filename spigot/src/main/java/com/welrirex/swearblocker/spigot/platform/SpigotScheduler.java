/*
 * Maps the core's scheduling calls onto the Bukkit scheduler: player tasks run on the main server
 * thread, and the others on async worker threads.
 */
package com.welrirex.swearblocker.spigot.platform;

import com.welrirex.swearblocker.spigot.SpigotPlugin;
import com.welrirex.swearblocker.spigot.core.platform.PlatformScheduler;

import java.util.UUID;

import org.bukkit.Bukkit;

/**
 * Implementation over the Bukkit scheduler: player tasks run on the main thread.
 */
public final class SpigotScheduler implements PlatformScheduler {

    private final SpigotPlugin plugin;

    public SpigotScheduler(SpigotPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void runForPlayer(UUID playerId, Runnable task) {
        // Queued to run on the main thread on the next server tick.
        Bukkit.getScheduler().runTask(plugin, task);
    }

    @Override
    public void runAsync(Runnable task) {
        Bukkit.getScheduler().runTaskAsynchronously(plugin, task);
    }

    @Override
    public void runAsyncRepeating(Runnable task, long initialDelayTicks, long periodTicks) {
        // Delay and period are both in ticks, and the task keeps repeating until it is cancelled.
        Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, task, initialDelayTicks, periodTicks);
    }
}
