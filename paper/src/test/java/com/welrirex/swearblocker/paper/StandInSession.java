package com.welrirex.swearblocker.paper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import standin.StandInServer;

/** The plug-in from target/classes, started on the stand-in server in a folder of its own. */
final class StandInSession {

    /** Serious tone with a one-char redaction, so every replacement is known. */
    static final String CONFIG = """
            tone: serious
            blocked-words: [fuck, shit, ass]
            exclusion-words: [class, grass, assassin]
            replacements: {serious-redaction: "*"}
            actions:
              ladder:
                - {threshold: 1, window-minutes: 10, run: [replace, title, log]}
                - {threshold: 2, window-minutes: 10, run: [replace, warn, warn-staff]}
                - {threshold: 3, window-minutes: 10, run: [replace, mute], mute-duration-minutes: 5}
                - {threshold: 4, window-minutes: 10, run: [replace, kick], kick-message: Out}
                - {threshold: 5, window-minutes: 10, run: [replace, ban], ban-message: Banned}
            """;

    private final Path dir;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private StandInServer server;

    StandInSession(Path dir) {
        this.dir = dir;
    }

    Path config() {
        return dir.resolve("plugins/SwearBlocker/config.yml");
    }

    /** Writes config (unless null) and starts the server; returns what the start printed. */
    String start(boolean folia, String config) throws Exception {
        if (config != null) {
            Files.createDirectories(config().getParent());
            Files.writeString(config(), config);
        }
        server = new StandInServer(dir, folia, new PrintStream(out, true, StandardCharsets.UTF_8));
        server.load(new File("target/classes"));
        return take();
    }

    /** Plays console lines; returns what they printed. */
    String run(String... lines) {
        for (String line : lines) {
            server.line(line);
        }
        return take();
    }

    String stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
        return take();
    }

    private String take() {
        String s = out.toString(StandardCharsets.UTF_8);
        out.reset();
        return s;
    }
}
