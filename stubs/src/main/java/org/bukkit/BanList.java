// Stand-in for the Minecraft server API (Bukkit/Paper/Folia): only the members SwearBlocker and adventure-platform-bukkit call.
package org.bukkit;

import java.util.Date;

public interface BanList<T> {
    enum Type { NAME }

    BanEntry<T> addBan(String target, String reason, Date expires, String source);

    boolean isBanned(String target);
}
