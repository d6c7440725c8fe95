/*
 * Sends the core's info, warning and error lines to the plug-in's java.util.logging logger, with
 * warn mapped to WARNING and error to SEVERE.
 */
package com.welrirex.swearblocker.paper.platform;

import com.welrirex.swearblocker.paper.PaperPlugin;
import com.welrirex.swearblocker.paper.core.platform.PlatformLogger;

import java.util.logging.Level;

/**
 * The core's log lines go to the plug-in's logger.
 */
public final class PaperLogger implements PlatformLogger {

    private final PaperPlugin plugin;

    public PaperLogger(PaperPlugin plugin) {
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
        // This overload of log keeps the throwable's stack trace with the message.
        plugin.getLogger().log(Level.SEVERE, message, throwable);
    }
}
