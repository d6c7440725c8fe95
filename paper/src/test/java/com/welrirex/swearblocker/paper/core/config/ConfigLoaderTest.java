/*
 * Checks ConfigLoader.fromMap three ways: defaults for missing sections, lenient parsing where bad
 * values fall back, and the bundled config.yml read through BukkitConfigBridge.
 */
package com.welrirex.swearblocker.paper.core.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welrirex.swearblocker.paper.bridge.BukkitConfigBridge;
import com.welrirex.swearblocker.paper.core.filter.ReplacementGenerator;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class ConfigLoaderTest {

    @Test
    void missingSectionsKeepTheirDefaults() {
        // An empty map gives the defaults: playful tone, separator 6, phonetic matching off, nine
        // filtered commands, an enabled but empty ladder and a 30-second flush; a null map behaves
        // the same.
        FilterConfig cfg = ConfigLoader.fromMap(Map.of());
        assertEquals(ReplacementGenerator.Tone.PLAYFUL, cfg.tone);
        assertEquals(6, cfg.matching.maxSeparator);
        assertFalse(cfg.matching.phoneticMatching);
        assertEquals(List.of("msg", "tell", "me", "w", "r", "whisper", "pm", "dm", "mail"), cfg.filter.filteredCommands);
        assertTrue(cfg.actions.enabled && cfg.actions.ladder.isEmpty());
        assertEquals(30, cfg.storage.flushIntervalSeconds);
        assertEquals("BAD NOODLE", ConfigLoader.fromMap(null).messages.titlePlayful);
    }

    @Test
    void valuesAreReadLenientlyAndBadOnesFallBack() {
        FilterConfig cfg = ConfigLoader.fromMap(Map.of(
                "tone", "STRICT",
                "blocked-words", Arrays.asList(5, null, "a"),
                "matching", Map.of("max-separator", "2.5", "collapse-repeated-chars", " Off ", "phonetic-matching", "yes"),
                "filter", Map.of("chat", "maybe", "signs", 0, "filtered-commands", List.of()),
                "actions", Map.of("ladder", List.of("junk", Map.of("threshold", 2.9, "run", List.of("mute"))))));
        // STRICT is accepted and gives the serious tone.
        assertEquals(ReplacementGenerator.Tone.SERIOUS, cfg.tone);
        // The number becomes the string 5, and the null entry is dropped.
        assertEquals(List.of("5", "a"), cfg.blockedWords);
        // 2.5 is not read as an integer, so max-separator keeps 6; ' Off ' is trimmed and read as
        // false, and yes is read as true.
        assertEquals(6, cfg.matching.maxSeparator);
        assertFalse(cfg.matching.collapseRepeatedChars);
        assertTrue(cfg.matching.phoneticMatching);
        // maybe is not a boolean, so chat keeps its default of true, while 0 reads as false for
        // signs.
        assertTrue(cfg.filter.chat);
        assertFalse(cfg.filter.signs);
        // An empty filtered-commands list falls back to the nine defaults.
        assertEquals(9, cfg.filter.filteredCommands.size());
        // The junk string entry is skipped, leaving one step; threshold 2.9 becomes 2, and the
        // window and kick message take their defaults of 60 and Watch your language.
        FilterConfig.LadderStep step = cfg.actions.ladder.get(0);
        assertEquals(1, cfg.actions.ladder.size());
        assertEquals(2, step.threshold);
        assertEquals(60, step.windowMinutes);
        assertEquals("Watch your language.", step.kickMessage);
    }

    @Test
    void theBundledConfigReadsThroughTheBridge() {
        // The Bukkit YAML becomes a plain map first, so the same fromMap path reads it.
        FilterConfig cfg = ConfigLoader.fromMap(BukkitConfigBridge.toMap(
                YamlConfiguration.loadConfiguration(new File("src/main/resources/config.yml"))));
        assertEquals(13, cfg.blockedWords.size());
        assertEquals(5, cfg.actions.ladder.size());
        assertEquals(5, cfg.actions.ladder.get(3).muteDurationMinutes);
        assertEquals(List.of("replace", "warn-staff", "kick", "log"), cfg.actions.ladder.get(4).run);
        assertEquals("***", cfg.replacements.seriousRedaction);
        assertEquals("violations.json", cfg.storage.violationsFile);
    }
}
