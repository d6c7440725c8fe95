/*
 * Censors sign lines when a player edits a sign, the signs filter is on and the player holds
 * neither bypass permission. Each line is turned into plain text and passed to core.filter. A
 * changed line is replaced in place by a plain component holding the filtered text.
 */
package com.welrirex.swearblocker.paper.listener;

import com.welrirex.swearblocker.paper.PaperPlugin;
import com.welrirex.swearblocker.paper.core.SwearBlockerCore;
import com.welrirex.swearblocker.paper.core.config.FilterConfig;
import com.welrirex.swearblocker.paper.core.filter.FilterResult;
import com.welrirex.swearblocker.paper.util.LegacyText;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.SignChangeEvent;

public final class SignListener implements Listener {

    private final PaperPlugin plugin;
    private final SwearBlockerCore core;

    public SignListener(PaperPlugin plugin, SwearBlockerCore core) {
        this.plugin = plugin;
        this.core = core;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onSign(SignChangeEvent event) {
        FilterConfig cfg = core.config();
        if (cfg == null || !cfg.filter.signs) return;

        Player p = event.getPlayer();
        if (p.hasPermission("swearblocker.bypass") || p.hasPermission("swearblocker.bypass.signs")) return;

        List<Component> lines = event.lines();
        // The first line with a swear, as typed; process records the violation with it.
        String offending = null;
        // Lines are replaced through event.line by index, so unchanged lines keep their original
        // components.
        for (int i = 0; i < lines.size(); i++) {
            String plain = LegacyText.toPlain(lines.get(i));
            FilterResult res = core.filter(plain);
            if (res.modified()) {
                event.line(i, Component.text(res.filteredMessage()));
                if (offending == null) offending = plain;
            }
        }

        // offending is set only when some line changed, so it also serves as the modified flag.
        if (offending != null) {
            // A sign counts as one violation, however many lines changed.
            core.process(p.getUniqueId(), p.getName(), offending);
        }
    }
}
