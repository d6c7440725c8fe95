/*
 * Carries out kicks and bans for live players on Paper and inherits in-memory mutes from the base
 * class. Kicks go through the platform scheduler for that player, and a ban adds a name entry to
 * the server ban list and then kicks.
 */
package com.welrirex.swearblocker.paper.action;

import com.welrirex.swearblocker.paper.PaperPlugin;
import com.welrirex.swearblocker.paper.core.action.InMemoryPunishmentBackend;
import com.welrirex.swearblocker.paper.util.LegacyText;

import java.util.Date;
import java.util.UUID;

import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class PaperPunishmentBackend extends InMemoryPunishmentBackend {

    private final PaperPlugin plugin;

    public PaperPunishmentBackend(PaperPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void kick(UUID player, String name, String reason) {
        // The player is looked up again inside the task because they may have left before it runs.
        plugin.platform().scheduler().runForPlayer(player, () -> {
            Player p = Bukkit.getPlayer(player);
            if (p != null && p.isOnline()) {
                // "&c" is a legacy colour code that LegacyText turns into a styled component with
                // the reason.
                p.kick(LegacyText.toComponent("&c" + reason));
            }
        });
    }

    @Override
    public void ban(UUID player, String name, String reason) {
        try {
            // A null expiry date makes the ban permanent. Any failure is swallowed so that the
            // kick below still happens.
            Bukkit.getBanList(BanList.Type.NAME).addBan(name, reason, (Date) null, "SwearBlocker");
        } catch (Throwable ignored) {
        }
        kick(player, name, reason);
    }
}
