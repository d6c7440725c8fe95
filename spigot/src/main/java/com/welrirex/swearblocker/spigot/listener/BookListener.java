/*
 * Filters a book's title and every page when a player edits or signs a book, then writes the
 * filtered text back into the new book meta. core.filter only computes replacements. core.process
 * runs once per edit, with the first offending text as typed, to record the violation, so a book
 * with several bad pages counts once. Players with the general or books bypass permission are
 * skipped, as are edits when the config is not loaded or books filtering is off.
 */
package com.welrirex.swearblocker.spigot.listener;

import com.welrirex.swearblocker.spigot.SpigotPlugin;
import com.welrirex.swearblocker.spigot.core.SwearBlockerCore;
import com.welrirex.swearblocker.spigot.core.config.FilterConfig;
import com.welrirex.swearblocker.spigot.core.filter.FilterResult;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerEditBookEvent;
import org.bukkit.inventory.meta.BookMeta;

public final class BookListener implements Listener {

    private final SpigotPlugin plugin;
    private final SwearBlockerCore core;

    public BookListener(SpigotPlugin plugin, SwearBlockerCore core) {
        this.plugin = plugin;
        this.core = core;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBook(PlayerEditBookEvent event) {
        FilterConfig cfg = core.config();
        if (cfg == null || !cfg.filter.books) return;

        Player p = event.getPlayer();
        if (p.hasPermission("swearblocker.bypass") || p.hasPermission("swearblocker.bypass.books")) return;

        BookMeta meta = event.getNewBookMeta();
        if (meta == null) return;

        // Either the title or any page can set this, and this one flag decides whether the meta is
        // written back at all.
        boolean modified = false;
        // The first text with a swear, as typed; process records the violation with it.
        String offending = null;
        if (meta.hasTitle()) {
            FilterResult res = core.filter(meta.getTitle());
            if (res.modified()) {
                offending = meta.getTitle();
                meta.setTitle(res.filteredMessage());
                modified = true;
            }
        }
        List<String> pages = meta.getPages();
        // Every page is copied, whether filtered or not, so the rebuilt list keeps the original
        // page count and order; e.g. pages ["hi", "bad"] become ["hi", filtered "bad"].
        List<String> updated = new ArrayList<>(pages.size());
        for (String page : pages) {
            FilterResult res = core.filter(page);
            if (res.modified()) {
                updated.add(res.filteredMessage());
                modified = true;
                if (offending == null) offending = page;
            } else {
                updated.add(page);
            }
        }
        // If nothing matched, the event's meta is left untouched and no violation is recorded.
        if (modified) {
            meta.setPages(updated);
            // The changed meta is handed back to the event so the book is saved with the filtered
            // title and pages.
            event.setNewBookMeta(meta);
            core.process(p.getUniqueId(), p.getName(), offending);
        }
    }
}
