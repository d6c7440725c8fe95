/*
 * Defines the mute, unmute, mute check, kick and ban operations the core calls, keyed by player
 * UUID; the name is passed as well for backends that act on names, such as name bans.
 */
package com.welrirex.swearblocker.paper.core.action;

import java.util.UUID;

public interface PunishmentBackend {

    void mute(UUID player, String playerName, int minutes, String reason);

    void unmute(UUID player);

    boolean isMuted(UUID player);

    void kick(UUID player, String playerName, String reason);

    void ban(UUID player, String playerName, String reason);
}
