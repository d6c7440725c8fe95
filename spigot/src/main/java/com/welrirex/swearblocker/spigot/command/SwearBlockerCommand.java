/*
 * Connects the Bukkit /swearblocker command to the core's CommandRouter: execution and tab
 * completion both wrap the Bukkit sender in the core's own CommandSender and pass the arguments on
 * unchanged. The wrapper turns the router's ampersand-coded text into components, forwards
 * permission checks and the sender's name, and reports whether the sender is a player. The router
 * is built once, with the plug-in's reloadConfig as its reload action and a name-to-UUID lookup.
 */
package com.welrirex.swearblocker.spigot.command;

import com.welrirex.swearblocker.libs.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import com.welrirex.swearblocker.spigot.SpigotPlugin;
import com.welrirex.swearblocker.spigot.core.SwearBlockerCore;
import com.welrirex.swearblocker.spigot.core.command.CommandRouter;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * /swearblocker (alias /sb): hands the arguments to the core's CommandRouter; replies go out through
 * the plug-in's BukkitAudiences.
 */
public final class SwearBlockerCommand implements CommandExecutor, TabCompleter {

    /**
     * Parses &-prefixed legacy colour and format codes in the router's text.
     */
    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.legacyAmpersand();
    private final SpigotPlugin plugin;
    private final CommandRouter router;

    public SwearBlockerCommand(SpigotPlugin plugin, SwearBlockerCore core) {
        this.plugin = plugin;
        // Names resolve to online players only; anyone else is unknown.
        this.router = new CommandRouter(core, plugin::reloadConfig, name -> {
            Player p = Bukkit.getPlayerExact(name);
            return p == null ? null : p.getUniqueId();
        });
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        router.execute(wrap(sender), args);
        // Always returns true, so Bukkit never prints the command's usage line, and the router
        // answers bad input itself.
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        return router.tabComplete(wrap(sender), args);
    }

    private com.welrirex.swearblocker.spigot.core.command.CommandSender wrap(CommandSender sender) {
        // A new wrapper is made for each call and holds no state of its own; every method reads
        // the live Bukkit sender.
        return new com.welrirex.swearblocker.spigot.core.command.CommandSender() {
            @Override
            public void sendMessage(String legacyColored) {
                plugin.audiences().sender(sender).sendMessage(LEGACY.deserialize(legacyColored));
            }

            @Override
            public boolean hasPermission(String permission) {
                return sender.hasPermission(permission);
            }

            @Override
            public String name() {
                return sender.getName();
            }

            @Override
            public boolean isPlayer() {
                // Any sender that is not a Player, such as the console, reports false.
                return sender instanceof Player;
            }
        };
    }
}
