/*
 * Runs the swear filter on a Paper server. onEnable saves the default config and builds the
 * punishment backend, then the platform that wraps it, then the core over that platform, and loads
 * the config into the core before anything reads core.config(). It then schedules async flushing
 * of violation counts, registers the chat, sign, book, anvil and command listeners, and connects
 * the "swearblocker" command. reloadConfig rereads the file and rebuilds the core's filter and
 * stores, and onDisable flushes counts through core.shutdown.
 */
package com.welrirex.swearblocker.paper;

import com.welrirex.swearblocker.paper.action.PaperPunishmentBackend;
import com.welrirex.swearblocker.paper.bridge.BukkitConfigBridge;
import com.welrirex.swearblocker.paper.command.SwearBlockerCommand;
import com.welrirex.swearblocker.paper.core.SwearBlockerCore;
import com.welrirex.swearblocker.paper.core.config.ConfigLoader;
import com.welrirex.swearblocker.paper.core.config.FilterConfig;
import com.welrirex.swearblocker.paper.listener.AnvilListener;
import com.welrirex.swearblocker.paper.listener.BookListener;
import com.welrirex.swearblocker.paper.listener.ChatListener;
import com.welrirex.swearblocker.paper.listener.CommandListener;
import com.welrirex.swearblocker.paper.listener.SignListener;
import com.welrirex.swearblocker.paper.platform.PaperPlatform;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

public final class PaperPlugin extends JavaPlugin {

    /**
     * Set once when the class loads: the server is taken to be Folia only if its region-threaded
     * server class is on the classpath.
     */
    private static volatile boolean FOLIA;
    static {
        boolean f = false;
        try {
            Class.forName("io.papermc.paper.threadedregions.RegionizedServer");
            f = true;
        } catch (ClassNotFoundException ignored) {
        }
        FOLIA = f;
    }

    private SwearBlockerCore core;
    private PaperPlatform platform;
    private PaperPunishmentBackend punishments;

    public static boolean isFolia() {
        return FOLIA;
    }

    @Override
    public void onEnable() {
        saveDefaultConfig();
        punishments = new PaperPunishmentBackend(this);
        platform = new PaperPlatform(this, punishments);
        core = new SwearBlockerCore(platform);
        // Must come before flushTicks is computed, because core.config() is null until core.load
        // has run.
        loadCore();
        // The violation store is flushed every storage.flush-interval-seconds, at 20 ticks a second.
        long flushTicks = core.config().storage.flushIntervalSeconds * 20L;
        // The task calls core.violationStore() on each run, so after a reload it flushes the newly
        // built store, not the replaced one.
        platform.scheduler().runAsyncRepeating(() -> core.violationStore().flush(), flushTicks, flushTicks);

        getServer().getPluginManager().registerEvents(new ChatListener(this, core, punishments), this);
        getServer().getPluginManager().registerEvents(new SignListener(this, core), this);
        getServer().getPluginManager().registerEvents(new BookListener(this, core), this);
        getServer().getPluginManager().registerEvents(new AnvilListener(this, core), this);
        getServer().getPluginManager().registerEvents(new CommandListener(this, core, punishments), this);

        SwearBlockerCommand cmd = new SwearBlockerCommand(this, core);
        PluginCommand command = getCommand("swearblocker");
        // getCommand gives null when the command is not declared for the plugin; the command is
        // then left unwired and enabling goes on.
        if (command != null) {
            command.setExecutor(cmd);
            command.setTabCompleter(cmd);
        }

        getLogger().info("SwearBlocker " + getDescription().getVersion() + " enabled (" + platform.platformName() + ")");
    }

    @Override
    public void onDisable() {
        // core is null if onEnable stopped before building it, so nothing is flushed then.
        if (core != null) {
            core.shutdown();
        }
    }

    @Override
    public void reloadConfig() {
        // The file is reread into getConfig() first, so loadCore builds from the new contents.
        super.reloadConfig();
        loadCore();
    }

    public void loadCore() {
        // The Bukkit config is turned into a plain map, parsed into a FilterConfig, and handed to
        // core.load, which replaces the filter, store and ladder.
        FilterConfig cfg = ConfigLoader.fromMap(BukkitConfigBridge.toMap(getConfig()));
        core.load(cfg);
    }

    public SwearBlockerCore core() {
        return core;
    }

    public PaperPlatform platform() {
        return platform;
    }
}
