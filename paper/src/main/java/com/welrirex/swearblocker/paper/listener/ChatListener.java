/*
 * Filters chat from players without a bypass permission when the chat filter is on. A muted
 * player's message is cancelled and the mute text is sent instead. Otherwise core.process filters
 * the plain text and returns the actions to apply: REPLACE swaps in the filtered text, and
 * applySideEffects handles the title, warning, staff notice and log actions.
 */
package com.welrirex.swearblocker.paper.listener;

import com.welrirex.swearblocker.paper.PaperPlugin;
import com.welrirex.swearblocker.paper.action.PaperPunishmentBackend;
import com.welrirex.swearblocker.paper.core.SwearBlockerCore;
import com.welrirex.swearblocker.paper.core.action.Action;
import com.welrirex.swearblocker.paper.core.config.FilterConfig;
import com.welrirex.swearblocker.paper.core.filter.ReplacementGenerator;
import com.welrirex.swearblocker.paper.util.LegacyText;

import io.papermc.paper.event.player.AsyncChatEvent;

import java.util.EnumSet;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public final class ChatListener implements Listener {

    private final PaperPlugin plugin;
    private final SwearBlockerCore core;
    private final PaperPunishmentBackend punishments;

    public ChatListener(PaperPlugin plugin, SwearBlockerCore core, PaperPunishmentBackend punishments) {
        this.plugin = plugin;
        this.core = core;
        this.punishments = punishments;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onChat(AsyncChatEvent event) {
        FilterConfig cfg = core.config();
        if (cfg == null || !cfg.filter.chat) return;

        Player p = event.getPlayer();
        if (p.hasPermission("swearblocker.bypass") || p.hasPermission("swearblocker.bypass.chat")) return;

        // The mute check runs before process, so a muted player's blocked message is never
        // filtered or counted.
        if (punishments.isMuted(p.getUniqueId())) {
            event.setCancelled(true);
            p.sendMessage(LegacyText.toComponent(cfg.messages.muteFormat));
            return;
        }

        Component original = event.message();
        // Filtering works on plain text, so a replaced message loses its original colours and
        // formatting.
        String plain = LegacyText.toPlain(original);

        SwearBlockerCore.ProcessOutcome outcome = core.process(p.getUniqueId(), p.getName(), plain);
        // A clean message is left as it is and triggers no actions.
        if (!outcome.modified()) return;

        EnumSet<Action> actions = outcome.actions();
        // Without REPLACE the original message goes out unchanged, but the other actions still
        // apply.
        if (actions.contains(Action.REPLACE)) {
            event.message(Component.text(outcome.result().filteredMessage()));
        }

        applySideEffects(p, outcome, cfg);
    }

    private void applySideEffects(Player p, SwearBlockerCore.ProcessOutcome outcome, FilterConfig cfg) {
        EnumSet<Action> actions = outcome.actions();
        // The title follows the configured tone: the serious text for SERIOUS, and the playful
        // text for any other tone.
        String titleText = cfg.tone == ReplacementGenerator.Tone.SERIOUS
                ? cfg.messages.titleSerious : cfg.messages.titlePlayful;

        if (actions.contains(Action.TITLE)) {
            // The title is shown through runForPlayer, on the thread that owns the player, because
            // the chat event may fire off that thread.
            plugin.platform().scheduler().runForPlayer(p.getUniqueId(), () ->
                    plugin.platform().audience().showTitle(p.getUniqueId(), "&c&l" + titleText, ""));
        }
        if (actions.contains(Action.WARN)) {
            plugin.platform().audience().sendMessage(p.getUniqueId(), cfg.messages.warnFormat);
        }
        if (actions.contains(Action.WARN_STAFF)) {
            // For example, the format "%player% swore (%count%)" for player Steve at count 3 gives
            // "Steve swore (3)".
            String msg = cfg.messages.staffNotifyFormat
                    .replace("%player%", p.getName())
                    .replace("%count%", String.valueOf(outcome.violationCount()));
            plugin.platform().audience().broadcastToPermission("swearblocker.notify", msg);
        }
        if (actions.contains(Action.LOG)) {
            // The log line gives the player name and violation count, then the matched words
            // joined by commas.
            plugin.getLogger().info(String.format("[violation] %s (#%d) -> %s",
                    p.getName(), outcome.violationCount(), String.join(",", outcome.result().matchedWords())));
        }
    }
}
