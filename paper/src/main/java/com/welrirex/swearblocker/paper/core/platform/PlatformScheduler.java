package com.welrirex.swearblocker.paper.core.platform;

import java.util.UUID;

/**
 * Scheduling abstraction so callers express intent ("run async",
 * "run for player") rather than using a specific scheduler handle.
 */
public interface PlatformScheduler {

    /** Run on the thread that owns the given player entity. */
    void runForPlayer(UUID playerId, Runnable task);

    /** Run asynchronously. */
    void runAsync(Runnable task);

    /** Run asynchronously starting after {@code initialDelayTicks} with period {@code periodTicks}. */
    void runAsyncRepeating(Runnable task, long initialDelayTicks, long periodTicks);
}
