/*
 * Gives the core its Spigot services: logging, scheduling, player messaging and punishments, plus
 * the plug-in's name, version and data folder. Logger, scheduler and audience are built once in
 * the constructor, and each getter returns that same instance. The punishment backend is taken
 * from the caller rather than built here.
 */
package com.welrirex.swearblocker.spigot.platform;

import com.welrirex.swearblocker.libs.kyori.adventure.platform.bukkit.BukkitAudiences;
import com.welrirex.swearblocker.spigot.SpigotPlugin;
import com.welrirex.swearblocker.spigot.action.SpigotPunishmentBackend;
import com.welrirex.swearblocker.spigot.core.action.PunishmentBackend;
import com.welrirex.swearblocker.spigot.core.platform.PlatformAudience;
import com.welrirex.swearblocker.spigot.core.platform.PlatformLogger;
import com.welrirex.swearblocker.spigot.core.platform.PlatformScheduler;
import com.welrirex.swearblocker.spigot.core.platform.SwearBlockerPlatform;

import java.nio.file.Path;

/**
 * Holder for the platform implementations of the Spigot build; text reaches players through
 * BukkitAudiences.
 */
public final class SpigotPlatform implements SwearBlockerPlatform {

    private final SpigotPlugin plugin;
    private final SpigotLogger logger;
    private final SpigotScheduler scheduler;
    private final SpigotAudience audience;
    private final PunishmentBackend punishments;

    public SpigotPlatform(SpigotPlugin plugin, BukkitAudiences audiences, SpigotPunishmentBackend punishments) {
        this.plugin = plugin;
        this.logger = new SpigotLogger(plugin);
        this.scheduler = new SpigotScheduler(plugin);
        this.audience = new SpigotAudience(plugin, audiences);
        // The caller's backend object is kept as given, so any other holder of it works on the
        // same object.
        this.punishments = punishments;
    }

    @Override
    public String platformName() {
        // Appears in the enable line as "(Spigot)" and in the sb info reply.
        return "Spigot";
    }

    @Override
    public String pluginVersion() {
        // Read from the plug-in description, which Bukkit loads from plugin.yml.
        return plugin.getDescription().getVersion();
    }

    @Override
    public Path dataFolder() {
        // SwearBlockerCore.load resolves a relative violations file against this folder.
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
