package com.welrirex.swearblocker.paper.core.action;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The times (epoch milliseconds) of each player's violations, kept in a JSON file. Every method is
 * synchronized, so chat threads and the flush task can call it at once.
 */
public final class ViolationStore {

    private static final Gson GSON = new Gson();
    private static final Type TYPE = new TypeToken<Map<UUID, List<Long>>>() { }.getType();

    private final Path file;
    private final Map<UUID, List<Long>> times = new HashMap<>();
    private boolean dirty;

    /**
     * Reads the file if it exists. A missing or unreadable file gives an empty store.
     */
    public ViolationStore(Path file) {
        this.file = file;
        try (Reader in = Files.newBufferedReader(file)) {
            Map<UUID, List<Long>> read = GSON.fromJson(in, TYPE);
            if (read != null) {
                read.forEach((id, list) -> times.put(id, new ArrayList<>(list)));
            }
        } catch (IOException | RuntimeException ignored) {
        }
    }

    /**
     * Records a violation now and counts the player's violations within the window.
     */
    public synchronized int recordAndCount(UUID player, int maxWindowMinutes) {
        times.computeIfAbsent(player, id -> new ArrayList<>()).add(System.currentTimeMillis());
        dirty = true;
        return countWithin(player, maxWindowMinutes);
    }

    /**
     * Violations within the last windowMinutes; all of them when it is 0 or less.
     */
    public synchronized int countWithin(UUID player, int windowMinutes) {
        List<Long> list = times.getOrDefault(player, List.of());
        if (windowMinutes <= 0) {
            return list.size();
        }
        long since = System.currentTimeMillis() - windowMinutes * 60_000L;
        return (int) list.stream().filter(t -> t >= since).count();
    }

    public synchronized int totalCount(UUID player) {
        return countWithin(player, 0);
    }

    public synchronized Map<UUID, Integer> snapshot() {
        Map<UUID, Integer> copy = new HashMap<>();
        times.forEach((id, list) -> copy.put(id, list.size()));
        return copy;
    }

    public synchronized void clear(UUID player) {
        if (times.remove(player) != null) {
            dirty = true;
        }
    }

    /**
     * Writes the file, creating its folder, when anything changed since the last write.
     */
    public synchronized void flush() {
        if (!dirty) {
            return;
        }
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            Files.writeString(file, GSON.toJson(times, TYPE));
            dirty = false;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
