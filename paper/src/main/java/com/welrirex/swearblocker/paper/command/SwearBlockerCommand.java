/*
 * Connects the server's command and tab-completion callbacks to the core CommandRouter, which sees
 * the sender only through its own small interface. The router is built once, with the core, the
 * plugin's reloadConfig as its reload action, and a name-to-UUID lookup. Each call wraps the
 * Bukkit sender in a fresh adapter that forwards every method to it.
 */
package com.welrirex.swearblocker.paper.command;

import com.welrirex.swearblocker.paper.PaperPlugin;
import com.welrirex.swearblocker.paper.core.SwearBlockerCore;
import com.welrirex.swearblocker.paper.core.command.CommandRouter;
import com.welrirex.swearblocker.paper.util.LegacyText;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * /swearblocker (alias /sb): hands the arguments to the core's CommandRouter.
 */
public final class SwearBlockerCommand implements CommandExecutor, TabCompleter {

    private final CommandRouter router;

    public SwearBlockerCommand(PaperPlugin plugin, SwearBlockerCore core) {
        // Names resolve to online players only; anyone else is unknown.
        this.router = new CommandRouter(core, plugin::reloadConfig, name -> {
            Player p = Bukkit.getPlayerExact(name);
            return p == null ? null : p.getUniqueId();
        });
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        router.execute(wrap(sender), args);
        // Returning true means Bukkit never prints the command's usage text, whatever the router
        // did.
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        return router.tabComplete(wrap(sender), args);
    }

    /**
     * The core's CommandSender shares the Bukkit interface's simple name, so it is written fully
     * qualified.
     */
    private static com.welrirex.swearblocker.paper.core.command.CommandSender wrap(CommandSender sender) {
        return new com.welrirex.swearblocker.paper.core.command.CommandSender() {
            @Override
            public void sendMessage(String legacyColored) {
                // Legacy color codes are converted to a component before sending.
                sender.sendMessage(LegacyText.toComponent(legacyColored));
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
                // The console and command blocks give false here.
                return sender instanceof Player;
            }
        };
    }
}
