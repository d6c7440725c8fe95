/*
 * Sends chat messages, titles and permission checks to players by UUID, turning &-coded legacy
 * strings into Adventure components through LegacyText. Each per-player method looks the player up
 * with Bukkit and quietly does nothing, or returns false, when that player is not online.
 */
package com.welrirex.swearblocker.paper.platform;

import com.welrirex.swearblocker.paper.PaperPlugin;
import com.welrirex.swearblocker.paper.core.platform.PlatformAudience;
import com.welrirex.swearblocker.paper.util.LegacyText;

import java.time.Duration;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Adventure-backed audience wrapper.
 */
public final class PaperAudience implements PlatformAudience {

    private final PaperPlugin plugin;

    public PaperAudience(PaperPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void sendMessage(UUID playerId, String legacyMessage) {
        Player p = Bukkit.getPlayer(playerId);
        if (p == null) {
            return;
        }
        p.sendMessage(LegacyText.toComponent(legacyMessage));
    }

    @Override
    public void showTitle(UUID playerId, String titleText, String subtitle) {
        Player p = Bukkit.getPlayer(playerId);
        if (p == null) {
            return;
        }
        Component titleC = LegacyText.toComponent(titleText);
        // A null or empty subtitle becomes an empty component, so the title can still be shown
        // without a second line.
        Component subC = subtitle == null || subtitle.isEmpty()
                ? Component.empty()
                : LegacyText.toComponent(subtitle);
        // Fade in 150 ms, stay 1200 ms, fade out 250 ms, so the title is gone after about 1.6
        // seconds.
        Title title = Title.title(titleC, subC, Title.Times.times(
                Duration.ofMillis(150),
                Duration.ofMillis(1200),
                Duration.ofMillis(250)));
        p.showTitle(title);
    }

    @Override
    public void broadcastToPermission(String permission, String legacyMessage) {
        // The component is built once and the same instance is sent to every matching player.
        Component c = LegacyText.toComponent(legacyMessage);
        Bukkit.getOnlinePlayers().forEach(p -> {
            if (p.hasPermission(permission)) p.sendMessage(c);
        });
        // The console gets the message whatever the permission is.
        Bukkit.getConsoleSender().sendMessage(c);
    }

    @Override
    public boolean hasPermission(UUID playerId, String permission) {
        Player p = Bukkit.getPlayer(playerId);
        return p != null && p.hasPermission(permission);
    }
}
