// Stand-in for the Minecraft server API (Bukkit/Paper/Folia): only the members SwearBlocker and adventure-platform-bukkit call.
package org.bukkit.event.block;

import java.util.List;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerCancellableEvent;

/**
 * Unlike Bukkit's block event, this is a player event with no block or sign side.
 */
public class SignChangeEvent extends PlayerCancellableEvent {
    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.legacySection();
    private final List<Component> lines;

    public SignChangeEvent(Player player, List<Component> lines) {
        super(player, false);
        this.lines = lines;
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
}
