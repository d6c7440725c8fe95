/*
 * Checks which ActionLadder step applies and how the in-memory mute behaves, using ladders parsed
 * through ConfigLoader.fromMap and a ViolationStore backed by a file in a temporary folder. The
 * actions helper wraps the given steps as actions.ladder and returns the parsed section. As the
 * counts show, each evaluate on an enabled ladder records a violation before it picks a step.
 */
package com.welrirex.swearblocker.paper.core.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welrirex.swearblocker.paper.core.config.ConfigLoader;
import com.welrirex.swearblocker.paper.core.config.FilterConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Which ladder step applies, and when a mute ends. */
class ActionRulesTest {

    private static final UUID BOB = UUID.randomUUID();

    @TempDir
    Path dir;

    private static FilterConfig.Actions actions(Object... steps) {
        return ConfigLoader.fromMap(Map.of("actions", Map.of("ladder", List.of(steps)))).actions;
    }

    @Test
    void theLastStepReachedInItsOwnWindowWins() throws Exception {
        // Two violations half an hour ago count in the 60-minute window only.
        long old = System.currentTimeMillis() - 1_800_000;
        Path file = dir.resolve("v.json");
        // The store file maps the player's UUID to a JSON array of millisecond timestamps.
        Files.writeString(file, "{\"" + BOB + "\":[" + old + "," + old + "]}");
        ActionLadder ladder = new ActionLadder(actions(
                Map.of("threshold", 1, "window-minutes", 10, "run", List.of("title")),
                Map.of("threshold", 2, "window-minutes", 10, "run", List.of("warn")),
                Map.of("threshold", 3, "window-minutes", 60, "run", List.of("kick", "nonsense"))), new ViolationStore(file));

        // The new violation makes three. In the 10-minute window only it counts, so step 1 is
        // reached and step 2 is not, while step 3's 60-minute window sees 3 and is reached; kick
        // survives and the unknown name is dropped.
        ActionLadder.LadderResult r = ladder.evaluate(BOB);
        assertEquals(EnumSet.of(Action.KICK), r.actions());
        assertEquals(3, r.violationCount());
        // A fourth violation stays on the same step.
        assertEquals(EnumSet.of(Action.KICK), ladder.evaluate(BOB).actions());
    }

    @Test
    void belowEveryThresholdTheFirstStepAppliesAndUnknownActionsFallBackToReplace() {
        ActionLadder ladder = new ActionLadder(actions(
                Map.of("threshold", 2, "run", List.of("bogus")),
                Map.of("threshold", 3, "run", List.of("ban"))), new ViolationStore(dir.resolve("v.json")));
        // One violation is below both thresholds, so the first step applies; its only action is
        // unknown, so the result falls back to REPLACE.
        ActionLadder.LadderResult r = ladder.evaluate(BOB);
        assertEquals(EnumSet.of(Action.REPLACE), r.actions());
        assertEquals(1, r.violationCount());
    }

    @Test
    void aDisabledLadderReplacesAndShowsATitleWithoutRecording() {
        FilterConfig.Actions off = actions(Map.of("run", List.of("ban")));
        // With the ladder off, the result is REPLACE and TITLE whatever the steps say, and the
        // store stays at zero.
        off.enabled = false;
        ViolationStore store = new ViolationStore(dir.resolve("v.json"));
        ActionLadder.LadderResult r = new ActionLadder(off, store).evaluate(BOB);
        assertEquals(EnumSet.of(Action.REPLACE, Action.TITLE), r.actions());
        assertEquals(0, store.totalCount(BOB));
    }

    @Test
    void aMuteLastsItsMinutesAndUnmuteEndsIt() {
        // The anonymous subclass gives empty kick and ban methods, so only the mute bookkeeping is
        // exercised.
        PunishmentBackend backend = new InMemoryPunishmentBackend() {
            public void kick(UUID player, String playerName, String reason) { }
            public void ban(UUID player, String playerName, String reason) { }
        };
        // A zero-minute mute has already ended, so the player is not muted.
        backend.mute(BOB, "Bob", 0, "test");
        assertFalse(backend.isMuted(BOB));
        backend.mute(BOB, "Bob", 5, "test");
        assertTrue(backend.isMuted(BOB));
        backend.unmute(BOB);
        assertFalse(backend.isMuted(BOB));
    }
}
