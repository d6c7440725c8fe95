/*
 * Bukkit entry point. On enable it writes the default config if absent and builds the audiences,
 * punishment backend, platform and core, each from the ones before it. It then loads the
 * configuration into the core, schedules a repeating async flush of the violation store, registers
 * the event listeners and binds the swearblocker command. On disable it flushes the core and
 * closes the audiences. Reloading the config rebuilds the core's components from the reread file.
 */
package com.welrirex.swearblocker.spigot;

import com.welrirex.swearblocker.libs.kyori.adventure.platform.bukkit.BukkitAudiences;
import com.welrirex.swearblocker.spigot.action.SpigotPunishmentBackend;
import com.welrirex.swearblocker.spigot.bridge.BukkitConfigBridge;
import com.welrirex.swearblocker.spigot.command.SwearBlockerCommand;
import com.welrirex.swearblocker.spigot.core.SwearBlockerCore;
import com.welrirex.swearblocker.spigot.core.config.ConfigLoader;
import com.welrirex.swearblocker.spigot.core.config.FilterConfig;
import com.welrirex.swearblocker.spigot.listener.AnvilListener;
import com.welrirex.swearblocker.spigot.listener.BookListener;
import com.welrirex.swearblocker.spigot.listener.ChatListener;
import com.welrirex.swearblocker.spigot.listener.CommandListener;
import com.welrirex.swearblocker.spigot.listener.SignListener;
import com.welrirex.swearblocker.spigot.platform.SpigotPlatform;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main plugin class for the Spigot build.
 */
public final class SpigotPlugin extends JavaPlugin {

    private BukkitAudiences audiences;
    private SpigotPlatform platform;
    private SpigotPunishmentBackend punishments;
    private SwearBlockerCore core;

    @Override
    public void onEnable() {
        // Runs before loadCore reads getConfig, so a first start has a config.yml on disk to
        // parse.
        saveDefaultConfig();

        this.audiences = BukkitAudiences.create(this);
        this.punishments = new SpigotPunishmentBackend(this);
        // The platform needs both the audiences and the punishment backend, and the core needs the
        // platform, so this order is required.
        this.platform = new SpigotPlatform(this, audiences, punishments);
        this.core = new SwearBlockerCore(platform);

        // Must precede the flush schedule, because core.config() is null until the core has been
        // loaded once.
        loadCore();
        // The violation store is flushed every storage.flush-interval-seconds, at 20 ticks a second.
        long flushTicks = core.config().storage.flushIntervalSeconds * 20L;
        // The lambda looks up core.violationStore() on every run, so after a reload it flushes the
        // newly built store. For example, 30 seconds becomes 600 ticks for both tick arguments.
        platform.scheduler().runAsyncRepeating(() -> core.violationStore().flush(), flushTicks, flushTicks);

        getServer().getPluginManager().registerEvents(new ChatListener(this, core, punishments), this);
        getServer().getPluginManager().registerEvents(new SignListener(this, core), this);
        getServer().getPluginManager().registerEvents(new BookListener(this, core), this);
        getServer().getPluginManager().registerEvents(new AnvilListener(this, core), this);
        getServer().getPluginManager().registerEvents(new CommandListener(this, core, punishments), this);

        SwearBlockerCommand cmd = new SwearBlockerCommand(this, core);
        // getCommand returns null when plugin.yml does not declare the command, and the executor
        // is then not bound.
        PluginCommand command = getCommand("swearblocker");
        if (command != null) {
            command.setExecutor(cmd);
            command.setTabCompleter(cmd);
        }

        getLogger().info("SwearBlocker " + getDescription().getVersion() + " enabled (Spigot)");
    }

    @Override
    public void onDisable() {
        // The null checks cover a disable that follows an enable which stopped before these fields
        // were set.
        if (core != null) {
            core.shutdown();
        }
        if (audiences != null) {
            audiences.close();
        }
    }

    @Override
    public void reloadConfig() {
        // The file is reread first, so loadCore below parses the fresh values rather than the
        // previous ones.
        super.reloadConfig();
        loadCore();
    }

    public void loadCore() {
        // The Bukkit configuration is converted to a plain map, so ConfigLoader parses it without
        // depending on Bukkit types.
        FilterConfig cfg = ConfigLoader.fromMap(BukkitConfigBridge.toMap(getConfig()));
        core.load(cfg);
    }

    public BukkitAudiences audiences() {
        return audiences;
    }

    public SwearBlockerCore core() {
        return core;
    }

    public SpigotPlatform platform() {
        return platform;
    }
}
