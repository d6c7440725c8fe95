package com.welrirex.swearblocker.paper.core.command;

/**
 * Minimal, platform-agnostic command sender. Each platform wraps its native
 * sender with one of these.
 */
public interface CommandSender {
    /**
     * Takes text with legacy '&' colour codes, as every router message uses.
     */
    void sendMessage(String legacyColored);
    boolean hasPermission(String permission);
    String name();
    boolean isPlayer();
}
