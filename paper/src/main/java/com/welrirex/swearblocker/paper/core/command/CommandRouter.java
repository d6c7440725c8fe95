/*
 * Routes /sb subcommand arguments from a platform's CommandSender adapter to handlers that check
 * permissions, edit or query the core's filter configuration and violation store, and reply with
 * '&'-coded text. execute lowercases the first argument, drops it and passes the remaining
 * arguments to one handler, while tabComplete only completes that first argument. Word-list edits
 * change the FilterConfig returned by core.config() and hand it back through core.load. Reload is
 * delegated to a hook supplied by the platform. Stats and clear look players up through the
 * injected name-to-UUID function.
 */
package com.welrirex.swearblocker.paper.core.command;

import com.welrirex.swearblocker.paper.core.SwearBlockerCore;
import com.welrirex.swearblocker.paper.core.action.ViolationStore;
import com.welrirex.swearblocker.paper.core.config.FilterConfig;
import com.welrirex.swearblocker.paper.core.filter.FilterResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

/**
 * Platform-agnostic {@code /sb} command router. The platform layer builds a
 * {@link CommandSender} adapter around its native sender and forwards the
 * args here.
 */
public final class CommandRouter {

    /**
     * Command label constant; nothing in this class reads it, so the platform registers the
     * command under this name.
     */
    public static final String CMD = "swearblocker";
    /**
     * Names offered by tabComplete and used as the permission suffix in hasPermFor; the aliases
     * "rm" and "?" accepted by execute are not listed, so they are never suggested.
     */
    public static final List<String> SUBCOMMANDS = List.of(
            "reload", "add", "remove", "exclude", "test", "stats", "clear", "info", "help");

    private final SwearBlockerCore core;
    /**
     * Run by the reload subcommand; any Exception it throws is caught there and reported to the
     * sender instead of propagating.
     */
    private final Runnable reloadHook;
    /** Resolve a player name to their UUID (null if unknown). */
    private final Function<String, UUID> nameToUuid;

    /**
     * All three collaborators are stored as given and dereferenced later without null checks, so
     * each must be non-null by the time the matching subcommand is used.
     */
    public CommandRouter(SwearBlockerCore core, Runnable reloadHook, Function<String, UUID> nameToUuid) {
        this.core = core;
        this.reloadHook = reloadHook;
        this.nameToUuid = nameToUuid;
    }

    public void execute(CommandSender sender, String[] args) {
        if (args.length == 0) {
            help(sender);
            return;
        }
        // Locale.ROOT keeps the match independent of the server locale, so "RELOAD" maps to
        // "reload" even under locales with special casing rules such as Turkish dotted I.
        String sub = args[0].toLowerCase(Locale.ROOT);
        // rest is empty when only the subcommand was typed, which each handler that needs an
        // argument checks before reading rest[0].
        String[] rest = Arrays.copyOfRange(args, 1, args.length);
        switch (sub) {
            case "reload" -> handleReload(sender);
            case "add"    -> handleAdd(sender, rest);
            case "remove", "rm" -> handleRemove(sender, rest);
            case "exclude" -> handleExclude(sender, rest);
            case "test"   -> handleTest(sender, rest);
            case "stats"  -> handleStats(sender, rest);
            case "clear"  -> handleClear(sender, rest);
            case "info"   -> handleInfo(sender);
            case "help", "?" -> help(sender);
            default -> sender.sendMessage("&c[SwearBlocker] Unknown subcommand. Use &e/sb help&c.");
        }
    }

    /**
     * Only the first argument is completed, by prefix and permission: for "re" a sender holding
     * swearblocker.admin gets reload and remove. Later positions always return an empty list.
     */
    public List<String> tabComplete(CommandSender sender, String[] args) {
        if (args.length == 1) {
            String prefix = args[0].toLowerCase(Locale.ROOT);
            List<String> out = new ArrayList<>();
            for (String s : SUBCOMMANDS) {
                if (s.startsWith(prefix) && hasPermFor(sender, s)) out.add(s);
            }
            return out;
        }
        return List.of();
    }

    private boolean hasPermFor(CommandSender sender, String sub) {
        // Accepts either the umbrella node or a per-subcommand node, e.g. swearblocker.admin.stats
        // for "stats".
        return sender.hasPermission("swearblocker.admin") || sender.hasPermission("swearblocker.admin." + sub);
    }

    // ----- Subcommand handlers -----

    private void handleReload(CommandSender sender) {
        if (!sender.hasPermission("swearblocker.admin.reload") && !sender.hasPermission("swearblocker.admin")) {
            noPermission(sender); return;
        }
        try {
            reloadHook.run();
            sender.sendMessage("&a[SwearBlocker] Reloaded config.");
        } catch (Exception e) {
            sender.sendMessage("&c[SwearBlocker] Reload failed: &f" + e.getMessage());
        }
    }

    private void handleAdd(CommandSender sender, String[] rest) {
        if (!sender.hasPermission("swearblocker.admin.add") && !sender.hasPermission("swearblocker.admin")) {
            noPermission(sender); return;
        }
        // Only rest[0] is used, so a multi-word argument such as "/sb add foo bar" adds just
        // "foo".
        if (rest.length == 0) { sender.sendMessage("&c[SwearBlocker] Usage: &e/sb add <word>"); return; }
        // Lowercasing makes "/sb add BAD" and "/sb add bad" hit the same duplicate check.
        String word = rest[0].toLowerCase(Locale.ROOT);
        FilterConfig cfg = core.config();
        if (cfg.blockedWords.contains(word)) {
            sender.sendMessage("&e[SwearBlocker] '" + word + "' is already blocked."); return;
        }
        // The list is copied before adding because the default and missing-key value is an
        // immutable List.of(), which would throw on add.
        List<String> updated = new ArrayList<>(cfg.blockedWords);
        updated.add(word);
        cfg.blockedWords = updated;
        // The edited config is applied to the core directly: the reload hook would read config.yml
        // again and lose the change.
        core.load(cfg);
        sender.sendMessage("&a[SwearBlocker] Added &f" + word + "&a to blocked words.");
    }

    private void handleRemove(CommandSender sender, String[] rest) {
        if (!sender.hasPermission("swearblocker.admin.remove") && !sender.hasPermission("swearblocker.admin")) {
            noPermission(sender); return;
        }
        if (rest.length == 0) { sender.sendMessage("&c[SwearBlocker] Usage: &e/sb remove <word>"); return; }
        String word = rest[0].toLowerCase(Locale.ROOT);
        FilterConfig cfg = core.config();
        if (!cfg.blockedWords.contains(word)) {
            sender.sendMessage("&e[SwearBlocker] '" + word + "' is not in the blocked list."); return;
        }
        // Copied for the same reason as in handleAdd. List.remove(Object) drops only the first
        // equal entry, so a word listed twice stays blocked once.
        List<String> updated = new ArrayList<>(cfg.blockedWords);
        updated.remove(word);
        cfg.blockedWords = updated;
        core.load(cfg);
        sender.sendMessage("&a[SwearBlocker] Removed &f" + word + "&a from blocked words.");
    }

    private void handleExclude(CommandSender sender, String[] rest) {
        // Exclusion edits are gated by the same swearblocker.admin.add node as handleAdd.
        if (!sender.hasPermission("swearblocker.admin.add") && !sender.hasPermission("swearblocker.admin")) {
            noPermission(sender); return;
        }
        if (rest.length == 0) { sender.sendMessage("&c[SwearBlocker] Usage: &e/sb exclude <word>"); return; }
        String word = rest[0].toLowerCase(Locale.ROOT);
        FilterConfig cfg = core.config();
        if (cfg.exclusionWords.contains(word)) {
            sender.sendMessage("&e[SwearBlocker] '" + word + "' is already excluded."); return;
        }
        List<String> updated = new ArrayList<>(cfg.exclusionWords);
        updated.add(word);
        cfg.exclusionWords = updated;
        core.load(cfg);
        sender.sendMessage("&a[SwearBlocker] Added &f" + word + "&a to exclusions.");
    }

    private void handleTest(CommandSender sender, String[] rest) {
        if (!sender.hasPermission("swearblocker.admin.test") && !sender.hasPermission("swearblocker.admin")) {
            noPermission(sender); return;
        }
        if (rest.length == 0) { sender.sendMessage("&c[SwearBlocker] Usage: &e/sb test <message>"); return; }
        // Re-joins the split arguments with single spaces: "/sb test hello there" filters "hello
        // there", and runs of spaces typed between words are not preserved.
        String message = String.join(" ", rest);
        // A dry run through the same core.filter used for real messages, so the echoed output
        // matches what players would see.
        FilterResult result = core.filter(message);
        sender.sendMessage("&7[SwearBlocker] &finput:  &7" + message);
        sender.sendMessage("&7[SwearBlocker] &foutput: &7" + result.filteredMessage());
        sender.sendMessage("&7[SwearBlocker] &fmodified: " + (result.modified() ? "&ayes" : "&cno"));
        if (!result.matchedWords().isEmpty()) {
            sender.sendMessage("&7[SwearBlocker] &fmatches: &e" + String.join(", ", result.matchedWords()));
        }
    }

    private void handleStats(CommandSender sender, String[] rest) {
        if (!sender.hasPermission("swearblocker.admin.stats") && !sender.hasPermission("swearblocker.admin")) {
            noPermission(sender); return;
        }
        ViolationStore store = core.violationStore();
        if (store == null) { sender.sendMessage("&c[SwearBlocker] Store not initialised."); return; }
        if (rest.length == 0) {
            // Sums all per-player counts, e.g. a snapshot of {A=2, B=3} reports "tracking 2
            // players, 5 total violations".
            Map<UUID, Integer> snap = store.snapshot();
            int total = 0;
            for (Integer i : snap.values()) total += i;
            sender.sendMessage("&7[SwearBlocker] tracking &e" + snap.size() + "&7 players, &e" + total + "&7 total violations.");
            return;
        }
        // With an argument, the name is resolved first; a null UUID from the lookup function ends
        // the command with "Player not found".
        UUID id = nameToUuid.apply(rest[0]);
        if (id == null) { sender.sendMessage("&c[SwearBlocker] Player not found."); return; }
        sender.sendMessage("&7[SwearBlocker] &f" + rest[0] + "&7 has &e" + store.totalCount(id) + "&7 violations.");
    }

    private void handleClear(CommandSender sender, String[] rest) {
        if (!sender.hasPermission("swearblocker.admin.clear") && !sender.hasPermission("swearblocker.admin")) {
            noPermission(sender); return;
        }
        if (rest.length == 0) { sender.sendMessage("&c[SwearBlocker] Usage: &e/sb clear <player>"); return; }
        UUID id = nameToUuid.apply(rest[0]);
        if (id == null) { sender.sendMessage("&c[SwearBlocker] Player not found."); return; }
        core.violationStore().clear(id);
        sender.sendMessage("&a[SwearBlocker] Cleared violations for &f" + rest[0]);
    }

    private void handleInfo(CommandSender sender) {
        // Reads the current config and platform details. The Filters line lists each enabled
        // channel name, so with only chat and books on it shows "chat books ".
        FilterConfig cfg = core.config();
        sender.sendMessage("&6&l=== SwearBlocker ===");
        sender.sendMessage("&7Platform: &f" + core.platform().platformName());
        sender.sendMessage("&7Version:  &f" + core.platform().pluginVersion());
        sender.sendMessage("&7Tone:     &f" + cfg.tone);
        sender.sendMessage("&7Blocked:  &f" + cfg.blockedWords.size() + " words");
        sender.sendMessage("&7Excluded: &f" + cfg.exclusionWords.size() + " words");
        sender.sendMessage("&7Filters:  &f"
                + (cfg.filter.chat ? "chat " : "")
                + (cfg.filter.signs ? "signs " : "")
                + (cfg.filter.books ? "books " : "")
                + (cfg.filter.anvil ? "anvil " : "")
                + (cfg.filter.commands ? "commands" : ""));
    }

    private void help(CommandSender sender) {
        sender.sendMessage("&6&l=== SwearBlocker &7- &eCommands &6===");
        sender.sendMessage("&e/sb info &7- show plugin info");
        sender.sendMessage("&e/sb reload &7- reload config");
        sender.sendMessage("&e/sb test <message> &7- preview filter output");
        sender.sendMessage("&e/sb add <word> &7- add a blocked word");
        sender.sendMessage("&e/sb remove <word> &7- remove a blocked word");
        sender.sendMessage("&e/sb exclude <word> &7- add an exclusion word");
        sender.sendMessage("&e/sb stats [player] &7- view violation stats");
        sender.sendMessage("&e/sb clear <player> &7- clear a player's violations");
    }

    private void noPermission(CommandSender sender) {
        sender.sendMessage("&c[SwearBlocker] You don't have permission for that.");
    }
}
