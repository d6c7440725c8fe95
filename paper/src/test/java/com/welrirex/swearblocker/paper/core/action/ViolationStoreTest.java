/*
 * Tests ViolationStore against real JSON files in a temporary folder: windowed counts, recording,
 * flushing and rereading, clearing a player, and a file that cannot be parsed.
 */
package com.welrirex.swearblocker.paper.core.action;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ViolationStoreTest {

    private static final UUID BOB = UUID.randomUUID();
    private static final UUID ALICE = UUID.randomUUID();

    @TempDir
    Path dir;

    @Test
    void countsWithinTheWindowAndAllWhenTheWindowIsZero() throws Exception {
        long now = System.currentTimeMillis();
        Path file = dir.resolve("violations.json");
        // Timestamps are two hours, thirty minutes and one minute old, so a 10-minute window sees
        // 1, 60 minutes sees 2, and a window of 0 counts all 3.
        Files.writeString(file, "{\"" + BOB + "\":[" + (now - 7_200_000) + "," + (now - 1_800_000) + "," + (now - 60_000) + "]}");
        ViolationStore store = new ViolationStore(file);
        assertEquals(1, store.countWithin(BOB, 10));
        assertEquals(2, store.countWithin(BOB, 60));
        assertEquals(3, store.countWithin(BOB, 0));
        // recordAndCount adds a timestamp and then counts inside the window: one old one plus the
        // new one gives 2, and the total becomes 4.
        assertEquals(2, store.recordAndCount(BOB, 10));
        assertEquals(4, store.totalCount(BOB));
    }

    @Test
    void flushedCountsReachANewStoreAndClearForgetsThePlayer() {
        // The data subfolder does not exist yet, so flush must create it.
        Path file = dir.resolve("data/violations.json");
        ViolationStore store = new ViolationStore(file);
        store.recordAndCount(BOB, 0);
        store.recordAndCount(ALICE, 0);
        store.recordAndCount(BOB, 0);
        store.flush();

        ViolationStore reread = new ViolationStore(file);
        // snapshot maps each player to their total count as read from the file.
        assertEquals(Map.of(BOB, 2, ALICE, 1), reread.snapshot());
        reread.clear(BOB);
        reread.flush();
        assertEquals(Map.of(ALICE, 1), new ViolationStore(file).snapshot());
    }

    @Test
    void anUnreadableFileGivesAnEmptyStore() throws Exception {
        Path file = dir.resolve("violations.json");
        Files.writeString(file, "{not json");
        // The malformed file leads to an empty store instead of an exception from the constructor.
        assertEquals(Map.of(), new ViolationStore(file).snapshot());
    }
}
