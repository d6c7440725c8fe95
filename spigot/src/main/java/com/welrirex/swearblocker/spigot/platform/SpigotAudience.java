/*
 * Delivers plugin text to players and the console on a Bukkit server. Ampersand-coded legacy
 * strings are turned into Adventure components and sent through the BukkitAudiences wrapper. Each
 * player-targeted method first looks up the UUID among online players and does nothing when none
 * is found.
 */
package com.welrirex.swearblocker.spigot.platform;

import com.welrirex.swearblocker.libs.kyori.adventure.platform.bukkit.BukkitAudiences;
import com.welrirex.swearblocker.libs.kyori.adventure.text.Component;
import com.welrirex.swearblocker.libs.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import com.welrirex.swearblocker.libs.kyori.adventure.title.Title;
import com.welrirex.swearblocker.spigot.SpigotPlugin;
import com.welrirex.swearblocker.spigot.core.platform.PlatformAudience;

import java.time.Duration;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class SpigotAudience implements PlatformAudience {
    /**
     * Parses '&' colour and format codes, so "&cWarning" becomes red text. One instance is shared
     * by every method.
     */
    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.legacyAmpersand();
    private final SpigotPlugin plugin;
    private final BukkitAudiences audiences;

    public SpigotAudience(SpigotPlugin plugin, BukkitAudiences audiences) {
        this.plugin = plugin; this.audiences = audiences;
    }

    @Override
    public void sendMessage(UUID playerId, String legacyMessage) {
        Player p = Bukkit.getPlayer(playerId);
        if (p == null) return;
        audiences.player(p).sendMessage(LEGACY.deserialize(legacyMessage));
    }

    @Override
    public void showTitle(UUID playerId, String titleText, String subtitle) {
        Player p = Bukkit.getPlayer(playerId);
        if (p == null) return;
        Component titleC = LEGACY.deserialize(titleText);
        // A null or empty subtitle becomes an empty component instead of being parsed, so callers
        // may pass null.
        Component subC = (subtitle == null || subtitle.isEmpty()) ? Component.empty() : LEGACY.deserialize(subtitle);
        // Fade in 150 ms, stay 1200 ms, fade out 250 ms, so the title is visible for about 1.6
        // seconds in all.
        Title title = Title.title(titleC, subC, Title.Times.times(Duration.ofMillis(150), Duration.ofMillis(1200), Duration.ofMillis(250)));
        audiences.player(p).showTitle(title);
    }

    @Override
    public void broadcastToPermission(String permission, String legacyMessage) {
        // Parsed once and reused for every recipient.
        Component c = LEGACY.deserialize(legacyMessage);
        for (Player p : Bukkit.getOnlinePlayers()) {
            if (p.hasPermission(permission)) audiences.player(p).sendMessage(c);
        }
        // The console always receives the message, even when no online player holds the
        // permission.
        audiences.console().sendMessage(c);
    }

    @Override
    public boolean hasPermission(UUID playerId, String permission) {
        Player p = Bukkit.getPlayer(playerId);
        // A player who is not online is treated as lacking every permission.
        return p != null && p.hasPermission(permission);
    }
}
