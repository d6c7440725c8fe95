/*
 * Passes the core's log lines to the plug-in's java.util.logging logger, mapping info, warn and
 * error to the INFO, WARNING and SEVERE levels.
 */
package com.welrirex.swearblocker.spigot.platform;

import com.welrirex.swearblocker.spigot.SpigotPlugin;
import com.welrirex.swearblocker.spigot.core.platform.PlatformLogger;

import java.util.logging.Level;

/**
 * The core's log lines go to the plug-in's logger.
 */
public final class SpigotLogger implements PlatformLogger {

    private final SpigotPlugin plugin;

    public SpigotLogger(SpigotPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void info(String message) {
        plugin.getLogger().info(message);
    }

    @Override
    public void warn(String message) {
        plugin.getLogger().warning(message);
    }

    @Override
    public void error(String message, Throwable throwable) {
        // The throwable travels with the log record, so its stack trace is printed along with the
        // message.
        plugin.getLogger().log(Level.SEVERE, message, throwable);
    }
}
