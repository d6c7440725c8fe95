// Stand-in for the Minecraft server API (Bukkit/Paper/Folia): only the members SwearBlocker and adventure-platform-bukkit call.
package org.bukkit.event.block;

import java.util.List;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class SignChangeEvent extends Event implements Cancellable {
    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.legacySection();
    private final Player player;
    private final List<Component> lines;
    private boolean cancelled;

    public SignChangeEvent(Player player, List<Component> lines) {
        this.player = player;
        this.lines = lines;
    }

    public Player getPlayer() {
        return player;
    }

    /** Paper: the live list of lines. */
    public List<Component> lines() {
        return lines;
    }

    public void line(int index, Component line) {
        lines.set(index, line);
    }

    public String[] getLines() {
        return lines.stream().map(LEGACY::serialize).toArray(String[]::new);
    }

    public void setLine(int index, String line) {
        lines.set(index, LEGACY.deserialize(line));
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
