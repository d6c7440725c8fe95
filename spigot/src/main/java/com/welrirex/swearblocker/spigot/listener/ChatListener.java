/*
 * Filters public chat. Muted players are blocked outright. Every other message goes through
 * core.process, which both filters it and returns the actions to apply. The message text is
 * replaced only when those actions include REPLACE; the title, warning, staff notice and log line
 * come from the other actions in applySideEffects. AsyncPlayerChatEvent may be fired off the main
 * server thread, so everything here, including the mute check and the audience calls, can run
 * asynchronously.
 */
package com.welrirex.swearblocker.spigot.listener;

import com.welrirex.swearblocker.spigot.SpigotPlugin;
import com.welrirex.swearblocker.spigot.action.SpigotPunishmentBackend;
import com.welrirex.swearblocker.spigot.core.SwearBlockerCore;
import com.welrirex.swearblocker.spigot.core.action.Action;
import com.welrirex.swearblocker.spigot.core.config.FilterConfig;
import com.welrirex.swearblocker.spigot.core.filter.ReplacementGenerator;

import java.util.EnumSet;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public final class ChatListener implements Listener {

    private final SpigotPlugin plugin;
    private final SwearBlockerCore core;
    private final SpigotPunishmentBackend punishments;

    public ChatListener(SpigotPlugin plugin, SwearBlockerCore core, SpigotPunishmentBackend punishments) {
        this.plugin = plugin;
        this.core = core;
        this.punishments = punishments;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onChat(AsyncPlayerChatEvent event) {
        FilterConfig cfg = core.config();
        if (cfg == null || !cfg.filter.chat) return;

        Player p = event.getPlayer();
        if (p.hasPermission("swearblocker.bypass") || p.hasPermission("swearblocker.bypass.chat")) return;

        // The mute check comes before filtering, so a muted player's message is cancelled without
        // being processed or counted as a violation.
        if (punishments.isMuted(p.getUniqueId())) {
            event.setCancelled(true);
            plugin.platform().audience().sendMessage(p.getUniqueId(), cfg.messages.muteFormat);
            return;
        }

        String message = event.getMessage();
        SwearBlockerCore.ProcessOutcome outcome = core.process(p.getUniqueId(), p.getName(), message);
        // A clean message leaves the event untouched and triggers no side effects.
        if (!outcome.modified()) return;

        EnumSet<Action> actions = outcome.actions();
        // Without REPLACE the message is sent as typed, though the other actions below still run.
        if (actions.contains(Action.REPLACE)) {
            event.setMessage(outcome.result().filteredMessage());
        }

        applySideEffects(p, outcome, cfg);
    }

    /**
     * Each action is checked on its own, so any combination of TITLE, WARN, WARN_STAFF and LOG may
     * fire for one message.
     */
    private void applySideEffects(Player p, SwearBlockerCore.ProcessOutcome outcome, FilterConfig cfg) {
        EnumSet<Action> actions = outcome.actions();
        // Any tone other than SERIOUS falls back to the playful title text.
        String titleText = cfg.tone == ReplacementGenerator.Tone.SERIOUS
                ? cfg.messages.titleSerious
                : cfg.messages.titlePlayful;

        if (actions.contains(Action.TITLE)) {
            // The title gets the bold red colour codes as a prefix and is shown with an empty
            // subtitle.
            plugin.platform().audience().showTitle(
                    p.getUniqueId(),
                    "&c&l" + titleText,
                    "");
        }
        if (actions.contains(Action.WARN)) {
            plugin.platform().audience().sendMessage(p.getUniqueId(), cfg.messages.warnFormat);
        }
        if (actions.contains(Action.WARN_STAFF)) {
            // e.g. the format "%player% swore (%count%)" for player Steve at violation 3 becomes
            // "Steve swore (3)".
            String msg = cfg.messages.staffNotifyFormat
                    .replace("%player%", p.getName())
                    .replace("%count%", String.valueOf(outcome.violationCount()));
            plugin.platform().audience().broadcastToPermission("swearblocker.notify", msg);
        }
        if (actions.contains(Action.LOG)) {
            // Logs the player name, the violation count from the outcome and the matched words
            // joined by commas, e.g. "[violation] Steve (#3) -> word1,word2".
            plugin.getLogger().info(String.format("[violation] %s (#%d) -> %s",
                    p.getName(), outcome.violationCount(), String.join(",", outcome.result().matchedWords())));
        }
    }
}
