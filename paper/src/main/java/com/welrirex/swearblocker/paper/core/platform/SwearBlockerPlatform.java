/*
 * Gathers what each platform binding supplies: its name and version strings, its data folder, and
 * the logger, scheduler, audience and punishment backend that the core calls through.
 */
package com.welrirex.swearblocker.paper.core.platform;

import com.welrirex.swearblocker.paper.core.action.PunishmentBackend;

import java.nio.file.Path;

/**
 * Top-level handle every platform binding has to implement.
 */
public interface SwearBlockerPlatform {

    String platformName();

    String pluginVersion();

    Path dataFolder();

    PlatformLogger logger();

    PlatformScheduler scheduler();

    PlatformAudience audience();

    PunishmentBackend punishments();
}
