/*
 * Filters each line of a sign as it is written and replaces offending lines in place through the
 * event. Each line is filtered separately with core.filter. core.process then runs once with the
 * first offending line as typed, so a sign with swears on several lines records one violation.
 */
package com.welrirex.swearblocker.spigot.listener;

import com.welrirex.swearblocker.spigot.SpigotPlugin;
import com.welrirex.swearblocker.spigot.core.SwearBlockerCore;
import com.welrirex.swearblocker.spigot.core.config.FilterConfig;
import com.welrirex.swearblocker.spigot.core.filter.FilterResult;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.SignChangeEvent;

public final class SignListener implements Listener {

    private final SpigotPlugin plugin;
    private final SwearBlockerCore core;

    public SignListener(SpigotPlugin plugin, SwearBlockerCore core) {
        this.plugin = plugin;
        this.core = core;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onSign(SignChangeEvent event) {
        FilterConfig cfg = core.config();
        if (cfg == null || !cfg.filter.signs) return;

        Player p = event.getPlayer();
        if (p.hasPermission("swearblocker.bypass") || p.hasPermission("swearblocker.bypass.signs")) return;

        String[] lines = event.getLines();
        // The first line with a swear, as typed; process records the violation with it.
        String offending = null;
        // Lines that pass the filter keep their text unchanged; only the matched indexes are
        // overwritten.
        for (int i = 0; i < lines.length; i++) {
            FilterResult res = core.filter(lines[i]);
            if (res.modified()) {
                if (offending == null) offending = lines[i];
                event.setLine(i, res.filteredMessage());
            }
        }
        // offending stays null when no line matched, so a clean sign records nothing.
        if (offending != null) {
            core.process(p.getUniqueId(), p.getName(), offending);
        }
    }
}
