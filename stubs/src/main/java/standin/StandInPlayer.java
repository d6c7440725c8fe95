// Stand-in for the Minecraft server: a player, with the permissions granted by hand at the console.
package standin;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;
import org.bukkit.entity.Player;

final class StandInPlayer implements Player {
    private final StandInServer server;
    private final String name;
    private final UUID id;
    private final Set<String> permissions;
    private volatile boolean online = true;

    StandInPlayer(StandInServer server, String name, Set<String> permissions) {
        this.server = server;
        this.name = name;
        // The offline-mode UUID: the same name gets the same UUID after a restart.
        this.id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.permissions = permissions;
    }

    void setOffline() {
        online = false;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    @Override
    public boolean isPermissionSet(String permission) {
        return permissions.contains(permission);
    }

    @Override
    public void sendMessage(String message) {
        server.print("[to " + name + "] " + StandInServer.stripColors(message));
    }

    @Override
    public void sendMessage(Component message) {
        server.print("[to " + name + "] " + StandInServer.plain(message));
    }

    @Override
    public void showTitle(Title title) {
        String sub = StandInServer.plain(title.subtitle());
        server.print("[title " + name + "] " + StandInServer.plain(title.title()) + (sub.isEmpty() ? "" : " / " + sub));
    }

    @Override
    public void kick(Component message) {
        server.kick(this, StandInServer.plain(message));
    }

    @Override
    public void kickPlayer(String message) {
        server.kick(this, StandInServer.stripColors(message));
    }

    /** Runs the task on the main queue, as the thread that owns this player; null once the player left. */
    @Override
    public EntityScheduler getScheduler() {
        return (plugin, task, retired) -> online ? server.queue(task::accept) : null;
    }
}
