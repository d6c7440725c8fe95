package com.welrirex.swearblocker.paper.platform;

import com.welrirex.swearblocker.paper.PaperPlugin;
import com.welrirex.swearblocker.paper.core.platform.PlatformScheduler;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Folia implementation. Routes tasks that touch a player through the player's
 * own entity scheduler (so they run on the correct region thread) and uses the
 * async scheduler for plugin-wide work.
 *
 * <p>This class is only constructed when we're actually running on a Folia-fork server (PaperPlatform
 * guards instantiation with {@link com.welrirex.swearblocker.paper.PaperPlugin#isFolia()}), so it is
 * safe to reference Folia-only classes here.
 */
public final class FoliaScheduler implements PlatformScheduler {

    private final PaperPlugin plugin;

    public FoliaScheduler(PaperPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void runForPlayer(UUID playerId, Runnable task) {
        // An offline player yields null here, and the task is then dropped without running.
        Player p = Bukkit.getPlayer(playerId);
        if (p == null) {
            return;
        }
        try {
            // Folia: bind the task to the entity's owning region so it runs on the right thread.
            p.getScheduler().run(plugin, t -> task.run(), null);
        } catch (Throwable t) {
            // Entity scheduler unavailable; run the task directly on the calling thread.
            task.run();
        }
    }

    @Override
    public void runAsync(Runnable task) {
        try {
            Bukkit.getAsyncScheduler().runNow(plugin, t -> task.run());
        } catch (Throwable t) {
            // AsyncScheduler unavailable; run on a plain background thread.
            new Thread(task, "SwearBlocker-Async").start();
        }
    }

    @Override
    public void runAsyncRepeating(Runnable task, long initialDelayTicks, long periodTicks) {
        // Ticks become milliseconds at 50 ms per tick, so 100 ticks gives 5000 ms. The floor of 1
        // ms keeps a zero or negative tick count from producing a non-positive delay or period.
        long initialMs = Math.max(1L, initialDelayTicks * 50L);
        long periodMs = Math.max(1L, periodTicks * 50L);
        try {
            Bukkit.getAsyncScheduler().runAtFixedRate(plugin,
                    t -> task.run(),
                    initialMs,
                    periodMs,
                    TimeUnit.MILLISECONDS);
        } catch (Throwable t) {
            // Fallback: daemon thread with sleep loop.
            Thread thread = new Thread(() -> {
                try {
                    Thread.sleep(initialMs);
                    // The loop stops only when the thread is interrupted. The task runs first and
                    // then sleeps, so the delay counts from the end of each run.
                    while (!Thread.currentThread().isInterrupted()) {
                        task.run();
                        Thread.sleep(periodMs);
                    }
                } catch (InterruptedException ignored) {
                    // Restores the interrupt flag that the caught exception cleared.
                    Thread.currentThread().interrupt();
                }
            }, "SwearBlocker-Async-Repeating");
            // Daemon, so this loop never keeps the JVM alive at shutdown.
            thread.setDaemon(true);
            thread.start();
        }
    }
}
