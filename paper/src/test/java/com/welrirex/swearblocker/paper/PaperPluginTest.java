/*
 * Runs the built plug-in end to end: each test starts a StandInSession in a fresh temporary
 * folder, plays console-style lines such as join, chat, sign or cmd, and checks the printed
 * transcript. start returns what enabling printed, and run returns only the output of its own
 * lines, because the session empties its buffer on each read. Each test must call start before
 * run, since start creates the session. Tests that restart call session.stop and then start again
 * on the same folder, so config.yml and violations.json carry over.
 */
package com.welrirex.swearblocker.paper;

import static com.welrirex.swearblocker.paper.StandInSession.CONFIG;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job of the Paper/Folia build, through PaperPlugin enabled on the stand-in server. */
class PaperPluginTest {

    @TempDir
    Path dir;

    private StandInSession session;

    @AfterEach
    void stop() {
        session.stop();
    }

    private String start(boolean folia, String config) throws Exception {
        session = new StandInSession(dir);
        return session.start(folia, config);
    }

    private String run(String... lines) {
        return session.run(lines);
    }

    @Test
    void enablesWritesTheBundledConfigKeepsAnEditedOneAndReloadReadsIt() throws Exception {
        // With no config written beforehand, enabling writes the bundled config.yml, so the file
        // must match the resource exactly, and info reports the bundled list of 13 words.
        assertTrue(start(false, null).contains("[log] [SwearBlocker] SwearBlocker 1.0.0 enabled (Paper)"));
        assertEquals(Files.readString(Path.of("src/main/resources/config.yml")), Files.readString(session.config()));
        assertTrue(run("console sb info").contains("[console] Blocked:  13 words"));

        // Overwriting with CONFIG and reloading brings in the one-char redaction, so ass becomes
        // ***; after a restart with a null config, the edited file must survive untouched.
        Files.writeString(session.config(), CONFIG);
        assertTrue(run("console sb reload", "console sb test you ass").contains("[console] [SwearBlocker] output: you ***"));
        session.stop();
        start(false, null);
        assertEquals(CONFIG, Files.readString(session.config()));
    }

    @Test
    void foliaNamesItselfAndRunsTitlesAndKicksThroughTheEntityScheduler() throws Exception {
        // On Folia the stand-in's Bukkit scheduler throws, as Folia's does.
        assertTrue(start(true, "tone: serious\nblocked-words: [ass]\nactions: {ladder: [{run: [title]}, {threshold: 2, run: [kick]}]}\n")
                .contains("SwearBlocker 1.0.0 enabled (Folia)"));
        // Two swears climb from the title step to the kick step at threshold 2, and info must name
        // the platform.
        String out = run("join Bob", "chat Bob ass", "chat Bob ass", "console sb info");
        // The title and the kick both reaching Bob shows that player tasks took a route that works
        // on Folia.
        assertTrue(out.contains("[title Bob] Watch your language"), out);
        assertTrue(out.contains("[kick Bob] Watch your language."), out);
        assertTrue(out.contains("[console] Platform: Folia"), out);
    }

    @Test
    void chatIsFilteredAndTheLadderEscalates() throws Exception {
        start(false, CONFIG);
        // Alice holds swearblocker.notify, so warn-staff notices reach her as well as the console.
        run("join Bob", "join Alice", "perm Alice swearblocker.notify");
        assertTrue(run("chat Bob hello").contains("[chat] <Bob> hello"));

        // The first violation reaches threshold 1, whose run is replace, title and log.
        String first = run("chat Bob you ass");
        assertTrue(first.contains("[chat] <Bob> you ***"), first);
        assertTrue(first.contains("[title Bob] Watch your language"), first);
        assertTrue(first.contains("[log] [SwearBlocker] [violation] Bob (#1) -> ass"), first);

        // The second violation reaches threshold 2, whose run has no title, so no title line may
        // appear.
        String second = run("chat Bob shit");
        assertTrue(second.contains("[to Bob] [SwearBlocker] Please keep the chat clean."), second);
        assertTrue(second.contains("[to Alice] [SwearBlocker] Bob triggered the filter (2 violations)"), second);
        assertTrue(second.contains("[console] [SwearBlocker] Bob triggered the filter (2 violations)"), second);
        assertFalse(second.contains("[title"), second);

        // The third violation mutes for five minutes, and the message is still replaced.
        assertTrue(run("chat Bob fuck").contains("[chat] <Bob> ****"));
        // While muted, both chat and the filtered msg command get the mute notice instead; home is
        // not a filtered command, so it goes through.
        String muted = run("chat Bob hello again", "cmd Bob msg Alice hi", "cmd Bob home base");
        assertEquals("""
                [to Bob] [SwearBlocker] You have been muted for repeated profanity.
                [to Bob] [SwearBlocker] You have been muted for repeated profanity.
                [command Bob] /home base
                """, muted);

        // The fourth violation comes from a sign and kicks with that step's message, Out.
        assertTrue(run("sign Bob ass").contains("[kick Bob] Out"));
        // Bob rejoins, the fifth violation bans him, and his next join is refused with the ban
        // message.
        String banned = run("join Bob", "sign Bob ass", "join Bob");
        assertTrue(banned.contains("[ban] Bob: Banned"), banned);
        assertTrue(banned.contains("[kick Bob] Banned"), banned);
        assertTrue(banned.contains("[server] Bob cannot join, banned: Banned"), banned);
    }

    @Test
    void bypassPermissionsAndTheChatSwitchSkipTheFilter() throws Exception {
        start(false, CONFIG);
        // Bob holds only the chat-specific bypass, so his swear passes while Alice's is replaced.
        run("join Bob", "join Alice", "perm Bob swearblocker.bypass.chat");
        String out = run("chat Bob ass", "chat Alice ass");
        assertTrue(out.contains("[chat] <Bob> ass") && out.contains("[chat] <Alice> ***"), out);

        // Appending a filter section with chat set to false and then reloading turns chat
        // filtering off for everyone.
        Files.writeString(session.config(), CONFIG + "filter: {chat: false}\n");
        assertTrue(run("console sb reload", "chat Alice ass").contains("[chat] <Alice> ass"));
    }

    @Test
    void signsBooksAndAnvilNamesAreFilteredOneViolationEach() throws Exception {
        start(false, CONFIG);
        run("join Bob");
        // Sign lines are split on |; two lines change, yet the whole sign counts as one violation.
        assertTrue(run("sign Bob hello|you ass|shit|ok").contains("[sign Bob] hello | you *** | **** | ok"));
        assertTrue(run("console sb stats Bob").contains("Bob has 1 violations."));
        // The book title and its pages are filtered together, and that also counts as one
        // violation.
        assertTrue(run("book Bob Shit list|clean|fuck").contains("[book Bob] title: **** list | pages: clean / ****"));
        assertTrue(run("console sb stats Bob").contains("Bob has 2 violations."));
        assertTrue(run("anvil Bob ass sword").contains("[anvil Bob] result: *** sword"));
        // The anvil asks again on each keystroke and slot change: still one rename.
        assertTrue(run("anvil Bob ass sword", "anvil Bob ass swords", "anvil Bob fine sword", "console sb stats Bob")
                .contains("Bob has 3 violations."));
        // Sign, book and anvil make three, so this fourth violation reaches the kick step.
        assertTrue(run("anvil Bob ass axe").contains("[kick Bob] Out"));
    }

    @Test
    void filteredCommandsHaveTheirArgumentsFilteredOthersPass() throws Exception {
        start(false, CONFIG);
        run("join Bob");
        // Command names match regardless of case, so MSG is filtered and echoed in lower case,
        // while home is not filtered and keeps its swear.
        assertEquals("[command Bob] /msg Alice you ***\n[command Bob] /home you ass\n",
                run("cmd Bob MSG Alice you ass", "cmd Bob home you ass"));
        // A namespaced label still counts as msg.
        assertTrue(run("cmd Bob minecraft:msg Alice you ass").contains("[command Bob] /minecraft:msg Alice you ***"));
    }

    @Test
    void sbSubcommandsFromConsoleAndPlayer() throws Exception {
        start(false, CONFIG);
        run("join Bob");
        // A bare sb prints the help, and sb ? prints it too.
        assertTrue(run("console sb").contains("[console] === SwearBlocker - Commands ==="));
        assertTrue(run("console sb ?").contains("[console] /sb clear <player> - clear a player's violations"));
        assertTrue(run("console sb nope").contains("Unknown subcommand. Use /sb help."));
        assertTrue(run("console sb add").contains("[console] [SwearBlocker] Usage: /sb add <word>"));

        assertTrue(run("console sb add darn").contains("Added darn to blocked words."));
        assertTrue(run("console sb test darn it").contains("output: **** it"));
        // An exclusion that contains the blocked word stops it from matching inside that word.
        assertTrue(run("console sb exclude darning", "console sb test darning").contains("modified: no"));
        assertTrue(run("console sb remove darn", "console sb test darn it").contains("output: darn it"));
        assertTrue(run("console sb remove darn").contains("'darn' is not in the blocked list."));

        assertTrue(run("console sb stats Nobody").contains("Player not found."));
        assertTrue(run("console sb clear").contains("Usage: /sb clear <player>"));
        // The tab line is the sender followed by the partial command; re completes to reload and
        // remove for the console.
        assertTrue(run("tab console sb re").contains("[tab CONSOLE] reload, remove"));

        // Without an admin permission Bob is refused and gets no completions; once
        // swearblocker.admin.stats is granted, stats is offered and works.
        assertTrue(run("cmd Bob sb stats").contains("[to Bob] [SwearBlocker] You don't have permission for that."));
        assertTrue(run("tab Bob sb ").contains("[tab Bob] (none)"));
        run("perm Bob swearblocker.admin.stats");
        assertTrue(run("tab Bob sb ").contains("[tab Bob] stats"));
        assertTrue(run("cmd Bob sb stats").contains("[to Bob] [SwearBlocker] tracking 0 players, 0 total violations."));
    }

    @Test
    void violationsSurviveReloadAndRestartUntilCleared() throws Exception {
        start(false, CONFIG);
        run("join Bob", "chat Bob ass", "chat Bob ass", "chat Bob ass");
        assertTrue(run("console sb stats Bob").contains("Bob has 3 violations."));
        assertTrue(run("console sb stats").contains("tracking 1 players, 3 total violations."));
        // Counts survive a reload in memory, and after stop they are written to violations.json,
        // keyed by the player's UUID.
        assertTrue(run("console sb reload", "console sb stats Bob").contains("Bob has 3 violations."));
        session.stop();
        assertTrue(Files.readString(dir.resolve("plugins/SwearBlocker/violations.json")).contains("\"faa5dca3-c3d4-354b-ae1b-dde9e5a14b3b\""));

        // Restarting with the config already on disk reloads the three violations, and clear sets
        // them back to zero.
        start(false, null);
        assertTrue(run("join Bob", "console sb stats Bob").contains("Bob has 3 violations."));
        assertTrue(run("console sb clear Bob", "console sb stats Bob").contains("Bob has 0 violations."));
    }

    @Test
    void theStoreIsFlushedEveryFlushInterval() throws Exception {
        // A one-second flush interval writes violations.json with no stop; the loop polls up to 50
        // times, 100 ms apart, so about five seconds, before the last check.
        start(false, CONFIG + "storage: {flush-interval-seconds: 1}\n");
        run("join Bob", "chat Bob ass");
        Path file = dir.resolve("plugins/SwearBlocker/violations.json");
        for (int i = 0; i < 50 && !Files.exists(file); i++) {
            Thread.sleep(100);
        }
        assertTrue(Files.exists(file));
    }
}
