package com.welrirex.swearblocker.spigot.listener;

import com.welrirex.swearblocker.spigot.SpigotPlugin;
import com.welrirex.swearblocker.spigot.core.SwearBlockerCore;
import com.welrirex.swearblocker.spigot.core.config.FilterConfig;
import com.welrirex.swearblocker.spigot.core.filter.FilterResult;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Rewrites the anvil result's display name when the rename text trips the filter; the rename field
 * itself is left as typed.
 */
public final class AnvilListener implements Listener {

    private final SpigotPlugin plugin;
    private final SwearBlockerCore core;
    /** Players whose current rename text already recorded its violation. */
    private final Set<UUID> renamed = ConcurrentHashMap.newKeySet();

    public AnvilListener(SpigotPlugin plugin, SwearBlockerCore core) {
        this.plugin = plugin;
        this.core = core;
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onAnvil(PrepareAnvilEvent event) {
        FilterConfig cfg = core.config();
        if (cfg == null || !cfg.filter.anvil) return;
        // The event can have no viewers; the first viewer is taken as the player doing the rename.
        if (event.getViewers().isEmpty()) return;

        HumanEntity viewer = event.getViewers().get(0);
        if (!(viewer instanceof Player p)) return;
        if (p.hasPermission("swearblocker.bypass") || p.hasPermission("swearblocker.bypass.anvil")) return;

        AnvilInventory inv = event.getInventory();
        String renameText = inv.getRenameText();
        if (renameText == null || renameText.isEmpty()) {
            renamed.remove(p.getUniqueId());
            return;
        }

        FilterResult res = core.filter(renameText);
        // Clean text leaves the result untouched and records no violation.
        if (!res.modified()) {
            renamed.remove(p.getUniqueId());
            return;
        }

        ItemStack result = event.getResult();
        // With no result item there is nothing to rename, so no violation is recorded either.
        if (result == null) return;
        ItemMeta meta = result.getItemMeta();
        if (meta == null) return;
        meta.setDisplayName(res.filteredMessage());
        result.setItemMeta(meta);
        event.setResult(result);
        // The event fires again on each keystroke and slot change; one rename counts once, until
        // the rename text is clean or empty again.
        // The violation is recorded with the raw rename text, after the result already carries the
        // filtered name.
        if (renamed.add(p.getUniqueId())) {
            core.process(p.getUniqueId(), p.getName(), renameText);
        }
    }
}
