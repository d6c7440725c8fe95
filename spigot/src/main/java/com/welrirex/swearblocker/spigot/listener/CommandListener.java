/*
 * Filters the argument text of the commands listed in filteredCommands. The raw command line is
 * split at its first space into a lowercased command name and the rest. Only the rest goes through
 * core.process. On REPLACE, the line is rebuilt from the lowercased command and the filtered text.
 * Mutes block only covered commands.
 */
package com.welrirex.swearblocker.spigot.listener;

import com.welrirex.swearblocker.spigot.SpigotPlugin;
import com.welrirex.swearblocker.spigot.action.SpigotPunishmentBackend;
import com.welrirex.swearblocker.spigot.core.SwearBlockerCore;
import com.welrirex.swearblocker.spigot.core.action.Action;
import com.welrirex.swearblocker.spigot.core.config.FilterConfig;

import java.util.EnumSet;
import java.util.Locale;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public final class CommandListener implements Listener {

    private final SpigotPlugin plugin;
    private final SwearBlockerCore core;
    private final SpigotPunishmentBackend punishments;

    public CommandListener(SpigotPlugin plugin, SwearBlockerCore core, SpigotPunishmentBackend punishments) {
        this.plugin = plugin;
        this.core = core;
        this.punishments = punishments;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onCommand(PlayerCommandPreprocessEvent event) {
        FilterConfig cfg = core.config();
        if (cfg == null || !cfg.filter.commands) return;

        Player p = event.getPlayer();
        if (p.hasPermission("swearblocker.bypass") || p.hasPermission("swearblocker.bypass.commands")) return;

        String message = event.getMessage();
        // A usable line needs at least the slash and one more character.
        if (message == null || message.length() < 2) return;

        int spaceIdx = message.indexOf(' ');
        // A line without a space has no argument text to filter, so it passes through untouched.
        if (spaceIdx < 0) return;
        // Skips the leading slash; e.g. "/Plugin:MSG Steve hi" gives command "plugin:msg" and rest
        // "Steve hi".
        String command = message.substring(1, spaceIdx).toLowerCase(Locale.ROOT);
        String rest = message.substring(spaceIdx + 1);
        // indexOf returns -1 when there is no colon, so the +1 makes the name the whole command;
        // for "plugin:msg" it is "msg".
        String name = command.substring(command.indexOf(':') + 1);

        boolean covered = false;
        // Names match ignoring case; a namespaced form such as "plugin:msg" matches "plugin:msg"
        // and "msg".
        for (String c : cfg.filter.filteredCommands) {
            if (c.equalsIgnoreCase(command) || c.equalsIgnoreCase(name)) { covered = true; break; }
        }
        if (!covered) return;

        // The mute check comes after the coverage test, so muted players can still run commands
        // that are not in filteredCommands.
        if (punishments.isMuted(p.getUniqueId())) {
            event.setCancelled(true);
            plugin.platform().audience().sendMessage(p.getUniqueId(), cfg.messages.muteFormat);
            return;
        }

        // Only the text after the first space is processed, so the command name itself is never
        // filtered or counted.
        SwearBlockerCore.ProcessOutcome outcome = core.process(p.getUniqueId(), p.getName(), rest);
        if (!outcome.modified()) return;

        EnumSet<Action> actions = outcome.actions();
        if (actions.contains(Action.REPLACE)) {
            // The rebuilt line uses the lowercased command, so whenever REPLACE applies, the case
            // the player typed in the command name is lost.
            event.setMessage("/" + command + " " + outcome.result().filteredMessage());
        }
        // Unlike chat, covered commands get no title and no log line; only the player and staff
        // warnings follow.
        if (actions.contains(Action.WARN)) {
            plugin.platform().audience().sendMessage(p.getUniqueId(), cfg.messages.warnFormat);
        }
        if (actions.contains(Action.WARN_STAFF)) {
            String msg = cfg.messages.staffNotifyFormat
                    .replace("%player%", p.getName())
                    .replace("%count%", String.valueOf(outcome.violationCount()));
            plugin.platform().audience().broadcastToPermission("swearblocker.notify", msg);
        }
    }
}
