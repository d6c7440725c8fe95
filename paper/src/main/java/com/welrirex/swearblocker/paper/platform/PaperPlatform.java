/*
 * Groups the Paper-side logger, scheduler, audience and punishment backend behind
 * SwearBlockerPlatform, so shared code reaches the server through one object. Every part is made
 * or stored once in the constructor and handed back unchanged by its accessor.
 */
package com.welrirex.swearblocker.paper.platform;

import com.welrirex.swearblocker.paper.PaperPlugin;
import com.welrirex.swearblocker.paper.action.PaperPunishmentBackend;
import com.welrirex.swearblocker.paper.core.action.PunishmentBackend;
import com.welrirex.swearblocker.paper.core.platform.PlatformAudience;
import com.welrirex.swearblocker.paper.core.platform.PlatformLogger;
import com.welrirex.swearblocker.paper.core.platform.PlatformScheduler;
import com.welrirex.swearblocker.paper.core.platform.SwearBlockerPlatform;

import java.nio.file.Path;

/**
 * Holder for the platform implementations that depend on the Paper API.
 */
public final class PaperPlatform implements SwearBlockerPlatform {

    private final PaperPlugin plugin;
    private final PaperLogger logger;
    private final PlatformScheduler scheduler;
    private final PaperAudience audience;
    private final PunishmentBackend punishments;

    public PaperPlatform(PaperPlugin plugin, PaperPunishmentBackend punishments) {
        this.plugin = plugin;
        this.logger = new PaperLogger(plugin);
        // The scheduler is picked once, at construction; FoliaScheduler is only created when
        // isFolia() is true, because it routes work through the entity and async schedulers
        // instead of the classic Bukkit scheduler.
        this.scheduler = PaperPlugin.isFolia() ? new FoliaScheduler(plugin) : new BukkitScheduler(plugin);
        this.audience = new PaperAudience(plugin);
        // The punishment backend comes from the caller rather than being built here.
        this.punishments = punishments;
    }

    @Override
    public String platformName() {
        // Asks isFolia() again on each call instead of storing the result.
        return PaperPlugin.isFolia() ? "Folia" : "Paper";
    }

    @Override
    public String pluginVersion() {
        return plugin.getDescription().getVersion();
    }

    @Override
    public Path dataFolder() {
        return plugin.getDataFolder().toPath();
    }

    @Override
    public PlatformLogger logger() {
        return logger;
    }

    @Override
    public PlatformScheduler scheduler() {
        return scheduler;
    }

    @Override
    public PlatformAudience audience() {
        return audience;
    }

    @Override
    public PunishmentBackend punishments() {
        return punishments;
    }
}
