package com.welrirex.swearblocker.paper.listener;

import com.welrirex.swearblocker.paper.PaperPlugin;
import com.welrirex.swearblocker.paper.core.SwearBlockerCore;
import com.welrirex.swearblocker.paper.core.config.FilterConfig;
import com.welrirex.swearblocker.paper.core.filter.FilterResult;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;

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
 * Filters anvil rename input. Hooks {@link PrepareAnvilEvent} so the result
 * item's display name can be edited before the player takes it.
 */
public final class AnvilListener implements Listener {

    private final PaperPlugin plugin;
    private final SwearBlockerCore core;
    /** Players whose current rename text already recorded its violation. */
    private final Set<UUID> renamed = ConcurrentHashMap.newKeySet();

    public AnvilListener(PaperPlugin plugin, SwearBlockerCore core) {
        this.plugin = plugin;
        this.core = core;
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onAnvil(PrepareAnvilEvent event) {
        FilterConfig cfg = core.config();
        if (cfg == null || !cfg.filter.anvil) return;

        // The event names no player, so the first viewer is treated as the renamer. No viewers
        // means there is no one to attribute the rename to.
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

        // This call only previews the text. The violation is recorded through process further
        // down, and only once the name was actually rewritten.
        FilterResult res = core.filter(renameText);
        if (!res.modified()) {
            renamed.remove(p.getUniqueId());
            return;
        }

        // If there is no result item or it has no meta, the event is left untouched and nothing is
        // recorded.
        ItemStack result = event.getResult();
        if (result == null) return;
        ItemMeta meta = result.getItemMeta();
        if (meta == null) return;

        meta.displayName(Component.text(res.filteredMessage()));
        result.setItemMeta(meta);
        event.setResult(result);

        // The event fires again on each keystroke and slot change; one rename counts once, until
        // the rename text is clean or empty again.
        // Passes the raw rename text, so the violation is recorded against what was typed rather
        // than the censored name.
        if (renamed.add(p.getUniqueId())) {
            core.process(p.getUniqueId(), p.getName(), renameText);
        }
    }
}
