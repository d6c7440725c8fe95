/*
 * Filters the arguments of configured commands from players without a bypass permission when the
 * command filter is on. The command word is split off, lowercased and matched against
 * filteredCommands, either by its full name or by the part after a namespace colon. For a muted
 * player, a matching command is cancelled. For anyone else, the arguments go through core.process,
 * whose actions decide whether the command is rewritten and which warnings are sent.
 */
package com.welrirex.swearblocker.paper.listener;

import com.welrirex.swearblocker.paper.PaperPlugin;
import com.welrirex.swearblocker.paper.action.PaperPunishmentBackend;
import com.welrirex.swearblocker.paper.core.SwearBlockerCore;
import com.welrirex.swearblocker.paper.core.action.Action;
import com.welrirex.swearblocker.paper.core.config.FilterConfig;
import com.welrirex.swearblocker.paper.util.LegacyText;

import java.util.EnumSet;
import java.util.Locale;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public final class CommandListener implements Listener {

    private final PaperPlugin plugin;
    private final SwearBlockerCore core;
    private final PaperPunishmentBackend punishments;

    public CommandListener(PaperPlugin plugin, SwearBlockerCore core, PaperPunishmentBackend punishments) {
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
        // A message shorter than two characters has no command name after the slash.
        if (message == null || message.length() < 2) return;

        int spaceIdx = message.indexOf(' ');
        // A command with no arguments has nothing to filter.
        if (spaceIdx < 0) return;
        // For example, "/msg foo hi" gives command "msg" and rest "foo hi". A namespaced "/x:msg"
        // stays "x:msg" and matches both "x:msg" and its name "msg".
        String command = message.substring(1, spaceIdx).toLowerCase(Locale.ROOT);
        String rest = message.substring(spaceIdx + 1);
        // Without a colon, indexOf returns -1, so the substring starts at 0 and name equals
        // command.
        String name = command.substring(command.indexOf(':') + 1);

        boolean covered = false;
        // Matching ignores case, so list entries may be written in any case.
        for (String c : cfg.filter.filteredCommands) {
            if (c.equalsIgnoreCase(command) || c.equalsIgnoreCase(name)) {
                covered = true;
                break;
            }
        }
        if (!covered) return;

        // Only covered commands are blocked for muted players; any other command still runs.
        if (punishments.isMuted(p.getUniqueId())) {
            event.setCancelled(true);
            p.sendMessage(LegacyText.toComponent(cfg.messages.muteFormat));
            return;
        }

        SwearBlockerCore.ProcessOutcome outcome = core.process(p.getUniqueId(), p.getName(), rest);
        if (!outcome.modified()) return;

        EnumSet<Action> actions = outcome.actions();
        if (actions.contains(Action.REPLACE)) {
            // The rebuilt command uses the lowercased command word. For example, "/MSG Foo x"
            // becomes "/msg " followed by the filtered form of "Foo x".
            event.setMessage("/" + command + " " + outcome.result().filteredMessage());
        }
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
