/*
 * Keeps mutes as expiry timestamps in a concurrent map held in memory and leaves kick and ban to
 * subclasses. isMuted removes an expired entry when it is checked.
 */
package com.welrirex.swearblocker.paper.core.action;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public abstract class InMemoryPunishmentBackend implements PunishmentBackend {

    private final ConcurrentMap<UUID, Long> mutedUntil = new ConcurrentHashMap<>();

    @Override
    public void mute(UUID player, String name, int minutes, String reason) {
        // The product is computed in long, so large minute counts do not overflow int: 10 minutes
        // gives 600000 ms. A zero or negative value expires at once. A new mute overwrites any
        // earlier expiry, even a later one.
        long until = System.currentTimeMillis() + minutes * 60_000L;
        mutedUntil.put(player, until);
    }

    @Override
    public void unmute(UUID player) {
        mutedUntil.remove(player);
    }

    @Override
    public boolean isMuted(UUID player) {
        Long until = mutedUntil.get(player);
        if (until == null) {
            return false;
        }
        // From the expiry instant onward the player counts as unmuted, and the entry is removed.
        if (until <= System.currentTimeMillis()) {
            mutedUntil.remove(player);
            return false;
        }
        return true;
    }
}
