package com.welrirex.swearblocker.paper.core.platform;

import java.util.UUID;

/**
 * Outbound messaging abstraction the core module needs in order to play
 * back actions. A String-based API is used here so the core stays
 * binding-agnostic.
 */
public interface PlatformAudience {

    void sendMessage(UUID playerId, String chatColoredMessage);

    /**
     * Strings may carry '&' color codes as callers pass them, titles included; the binding renders
     * them.
     */
    void showTitle(UUID playerId, String title, String subtitle);

    void broadcastToPermission(String permission, String chatColoredMessage);

    boolean hasPermission(UUID playerId, String permission);
}
