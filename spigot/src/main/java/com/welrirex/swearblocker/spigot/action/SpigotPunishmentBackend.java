/*
 * Carries out kicks and bans on a Spigot server when the core issues punishments. Anything not
 * overridden here, such as mute, is inherited from the in-memory backend.
 */
package com.welrirex.swearblocker.spigot.action;

import com.welrirex.swearblocker.spigot.SpigotPlugin;
import com.welrirex.swearblocker.spigot.core.action.InMemoryPunishmentBackend;

import java.util.Date;
import java.util.UUID;

import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Spigot punishment backend: extends {@link InMemoryPunishmentBackend} and
 * performs kicks and bans through Bukkit.
 */
public final class SpigotPunishmentBackend extends InMemoryPunishmentBackend {

    private final SpigotPlugin plugin;

    public SpigotPunishmentBackend(SpigotPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void kick(UUID player, String name, String reason) {
        // Kicking is moved onto the main server thread. The player is looked up again inside the
        // task because they may have left before it runs.
        Bukkit.getScheduler().runTask(plugin, () -> {
            Player p = Bukkit.getPlayer(player);
            if (p != null && p.isOnline()) p.kickPlayer(reason);
        });
    }

    @Override
    public void ban(UUID player, String name, String reason) {
        try {
            // A null expiry makes the name ban permanent. Any failure is swallowed, so the kick
            // below still runs.
            Bukkit.getBanList(BanList.Type.NAME).addBan(name, reason, (Date) null, "SwearBlocker");
        } catch (Throwable ignored) {
        }
        kick(player, name, reason);
    }
}
