/*
 * Drives the plug-in jar through StandInServer with text lines such as "join", "chat", "sign" and
 * "console", then checks what is printed. Each test gets a fresh directory that holds only the
 * config below, so every violation count starts at zero. The ladder warns at one violation, then
 * mutes at two, kicks at three and bans at four, so tests that cross these thresholds depend on
 * the order of their lines.
 */
package com.welrirex.swearblocker.spigot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * What the Spigot build does itself, through SpigotPlugin on the stand-in server: its listeners,
 * its command and its text through BukkitAudiences. The shared core is tested in the Paper build.
 */
class SpigotPluginIT {

    /** Serious tone with a one-char redaction, so every replacement is known. */
    private static final String CONFIG = """
            tone: serious
            blocked-words: [fuck, shit, ass]
            replacements: {serious-redaction: "*"}
            actions:
              ladder:
                - {threshold: 1, run: [replace, title, warn, warn-staff, log]}
                - {threshold: 2, run: [replace, mute]}
                - {threshold: 3, run: [replace, kick], kick-message: Out}
                - {threshold: 4, run: [replace, ban], ban-message: Banned}
            """;

    /**
     * restart() reuses this directory, so the config and any stored data carry across a restart
     * within one test.
     */
    @TempDir
    Path dir;

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private StandInServer server;

    @BeforeEach
    void start() throws Exception {
        Path config = dir.resolve("plugins/SwearBlocker/config.yml");
        Files.createDirectories(config.getParent());
        Files.writeString(config, CONFIG);
        restart();
    }

    /**
     * Starts a new server on the same directory and loads the packaged jar from target, so the jar
     * must already be built.
     */
    private void restart() throws Exception {
        server = new StandInServer(dir, false, new PrintStream(out, true, StandardCharsets.UTF_8));
        server.load(new File("target/SwearBlocker-Spigot-1.0.0.jar"));
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    /**
     * The buffer is reset after each read, so the result holds only what these lines printed;
     * called with no lines, it returns the start-up output.
     */
    private String run(String... lines) {
        for (String line : lines) {
            server.line(line);
        }
        String s = out.toString(StandardCharsets.UTF_8);
        out.reset();
        return s;
    }

    @Test
    void enablesAsSpigotAndAnswersPlayersThroughBukkitAudiences() {
        assertTrue(run().contains("[log] [SwearBlocker] SwearBlocker 1.0.0 enabled (Spigot)"));
        String info = run("join Bob", "cmd Bob sb info");
        assertTrue(info.contains("[to Bob] Platform: Spigot"), info);
        assertTrue(run("cmd Bob sb stats").contains("[to Bob] [SwearBlocker] You don't have permission for that."));
        assertTrue(run("tab Bob sb ").contains("[tab Bob] (none)"));
        assertTrue(run("tab console sb c").contains("[tab CONSOLE] clear"));
        // The serious redaction "*" replaces each letter, so "ass" becomes three stars.
        assertTrue(run("console sb test you ass").contains("[console] [SwearBlocker] output: you ***"));
    }

    @Test
    void chatIsFilteredAndTheLadderActs() {
        run("join Bob", "join Alice", "perm Alice swearblocker.notify", "join Carol", "perm Carol swearblocker.bypass");
        // Carol holds swearblocker.bypass, so her line passes unchanged.
        assertTrue(run("chat Carol ass", "chat Bob hello").contains("[chat] <Carol> ass\n[chat] <Bob> hello\n"));

        // The first violation reaches threshold 1: the chat line is redacted, Bob is warned, and
        // Alice (who holds swearblocker.notify) and the console both get the staff line.
        String first = run("chat Bob you ass");
        assertTrue(first.contains("[chat] <Bob> you ***"), first);
        assertTrue(first.contains("[to Bob] [SwearBlocker] Please keep the chat clean."), first);
        assertTrue(first.contains("[to Alice] [SwearBlocker] Bob triggered the filter (1 violations)"), first);
        assertTrue(first.contains("[console] [SwearBlocker] Bob triggered the filter (1 violations)"), first);
        assertTrue(first.contains("[log] [SwearBlocker] [violation] Bob (#1) -> ass"), first);

        // The second violation mutes Bob: chat and tell, plain or namespaced, are refused, but
        // home is not a filtered command and still runs.
        run("chat Bob shit");
        assertEquals("""
                [to Bob] [SwearBlocker] You have been muted for repeated profanity.
                [to Bob] [SwearBlocker] You have been muted for repeated profanity.
                [to Bob] [SwearBlocker] You have been muted for repeated profanity.
                [command Bob] /home base
                """, run("chat Bob hi", "cmd Bob tell Alice hi", "cmd Bob minecraft:tell Alice hi", "cmd Bob home base"));

        assertTrue(run("sign Bob fuck").contains("[kick Bob] Out"));
        // After rejoining, the anvil rename is the fourth violation, so Bob is banned and kicked,
        // and his next join is refused.
        String banned = run("join Bob", "anvil Bob ass", "join Bob");
        assertTrue(banned.contains("[ban] Bob: Banned") && banned.contains("[kick Bob] Banned"), banned);
        assertTrue(banned.contains("[server] Bob cannot join, banned: Banned"), banned);
    }

    @Test
    void signsBooksAnvilNamesAndCommandsAreFiltered() {
        run("join Bob");
        // The command name is lowercased and its arguments filtered; home is not filtered, so its
        // text stays as typed.
        assertTrue(run("cmd Bob MSG Alice you ass", "cmd Bob home you ass")
                .contains("[command Bob] /msg Alice you ***\n[command Bob] /home you ass\n"));
        assertTrue(run("sign Bob hello|you ass|shit|ok").contains("[sign Bob] hello | you *** | **** | ok"));
        // Two violations so far: cleared, so the ladder's kick stays out of reach.
        run("console sb clear Bob");
        // Matching ignores case, so "Shit list" is redacted; after the clear, this edit is
        // violation 1.
        assertTrue(run("book Bob Shit list|clean|fuck").contains("[book Bob] title: **** list | pages: clean / ****"));
        // This is violation 2; the repeated renames that follow keep the count at 2.
        assertTrue(run("anvil Bob ass sword").contains("[anvil Bob] result: *** sword"));
        // The anvil asks again on each keystroke and slot change: still one rename.
        assertTrue(run("anvil Bob ass sword", "anvil Bob ass swords", "console sb stats Bob").contains("Bob has 2 violations."));
    }

    @Test
    void violationsSurviveReloadAndRestart() throws Exception {
        // Bob bypasses signs, so only the book page counts, giving one violation.
        run("join Bob", "perm Bob swearblocker.bypass.signs", "sign Bob ass", "book Bob |ass");
        assertTrue(run("console sb reload", "console sb stats Bob").contains("Bob has 1 violations."));
        server.stop();
        // A new server on the same directory reads the stored count back.
        restart();
        assertTrue(run("join Bob", "console sb stats").contains("tracking 1 players, 1 total violations."));
        assertTrue(run("console sb add darn", "console sb test darn").contains("output: ****"));
    }
}
