/*
 * Censors book titles and pages when a player edits a book, the books filter is on and the player
 * holds neither bypass permission. Each part is turned into plain text and passed to core.filter.
 * A changed part is replaced by a plain text component of the filtered text, while untouched pages
 * keep their original component. The edited copy replaces the event's new book meta only when
 * something changed, and core.process then gets the first offending text.
 */
package com.welrirex.swearblocker.paper.listener;

import com.welrirex.swearblocker.paper.PaperPlugin;
import com.welrirex.swearblocker.paper.core.SwearBlockerCore;
import com.welrirex.swearblocker.paper.core.config.FilterConfig;
import com.welrirex.swearblocker.paper.core.filter.FilterResult;
import com.welrirex.swearblocker.paper.util.LegacyText;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerEditBookEvent;
import org.bukkit.inventory.meta.BookMeta;

public final class BookListener implements Listener {

    private final PaperPlugin plugin;
    private final SwearBlockerCore core;

    public BookListener(PaperPlugin plugin, SwearBlockerCore core) {
        this.plugin = plugin;
        this.core = core;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBook(PlayerEditBookEvent event) {
        FilterConfig cfg = core.config();
        if (cfg == null || !cfg.filter.books) return;

        Player p = event.getPlayer();
        if (p.hasPermission("swearblocker.bypass") || p.hasPermission("swearblocker.bypass.books")) return;

        BookMeta original = event.getNewBookMeta();
        // A null new meta leaves nothing to filter, so the edit goes through unchanged.
        if (original == null) return;
        // Edits go to a clone, so the event only sees them through setNewBookMeta, which is called
        // only when some part was censored.
        BookMeta meta = original.clone();

        boolean modified = false;
        // The first text with a swear, as typed; process records the violation with it.
        String offending = null;

        // Title first.
        Component title = meta.title();
        if (title != null) {
            String plain = LegacyText.toPlain(title);
            FilterResult res = core.filter(plain);
            if (res.modified()) {
                meta.title(Component.text(res.filteredMessage()));
                modified = true;
                offending = plain;
            }
        }

        List<Component> pages = meta.pages();
        // Rebuilt in page order with one entry per page, so page positions stay the same.
        List<Component> updatedPages = new ArrayList<>(pages.size());
        for (Component page : pages) {
            String plain = LegacyText.toPlain(page);
            FilterResult res = core.filter(plain);
            if (res.modified()) {
                updatedPages.add(Component.text(res.filteredMessage()));
                modified = true;
                // The title is checked first, so a censored title wins over any censored page as
                // the recorded text.
                if (offending == null) offending = plain;
            } else {
                updatedPages.add(page);
            }
        }

        // The title and each page are filtered separately, but the whole book counts as one
        // violation.
        if (modified) {
            meta.pages(updatedPages);
            event.setNewBookMeta(meta);
            core.process(p.getUniqueId(), p.getName(), offending);
        }
    }
}
