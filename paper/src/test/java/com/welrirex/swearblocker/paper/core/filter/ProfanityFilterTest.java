/*
 * Tests the matching rules end to end through SwearBlockerCore.filter. The core helper builds a
 * core on a stub platform that supplies only names and a data folder; the logger, scheduler,
 * audience and punishments are null, so filter must work without them. It loads a serious-tone
 * config with '*' redaction, three blocked words, three exclusions and the given matching
 * overrides. The filtered helpers return just the rewritten text, while other tests read
 * matchedWords or compare whole FilterResult values.
 */
package com.welrirex.swearblocker.paper.core.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.welrirex.swearblocker.paper.core.SwearBlockerCore;
import com.welrirex.swearblocker.paper.core.action.PunishmentBackend;
import com.welrirex.swearblocker.paper.core.config.ConfigLoader;
import com.welrirex.swearblocker.paper.core.platform.PlatformAudience;
import com.welrirex.swearblocker.paper.core.platform.PlatformLogger;
import com.welrirex.swearblocker.paper.core.platform.PlatformScheduler;
import com.welrirex.swearblocker.paper.core.platform.SwearBlockerPlatform;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The matching rules, through SwearBlockerCore.filter built from a ConfigLoader config. */
class ProfanityFilterTest {

    private static final List<String> BLOCKED = List.of("fuck", "shit", "ass");

    @TempDir
    Path dir;

    /** Serious tone with a one-char redaction: each replaced char of the original becomes '*'. */
    private SwearBlockerCore core(List<String> blocked, Map<String, Object> matching) {
        SwearBlockerCore core = new SwearBlockerCore(new SwearBlockerPlatform() {
            public String platformName() { return "test"; }
            public String pluginVersion() { return "test"; }
            public Path dataFolder() { return dir; }
            public PlatformLogger logger() { return null; }
            public PlatformScheduler scheduler() { return null; }
            public PlatformAudience audience() { return null; }
            public PunishmentBackend punishments() { return null; }
        });
        core.load(ConfigLoader.fromMap(Map.of(
                "tone", "serious",
                "blocked-words", blocked,
                "exclusion-words", List.of("class", "grass", "assassin"),
                "replacements", Map.of("serious-redaction", "*"),
                "matching", matching)));
        return core;
    }

    private String filtered(Map<String, Object> matching, String message) {
        return core(BLOCKED, matching).filter(message).filteredMessage();
    }

    private String filtered(String message) {
        return filtered(Map.of(), message);
    }

    @Test
    void replacesTheTypedStretchOfEachMatchAndKeepsTheRest() {
        assertEquals("Hey YOU ***!", filtered("Hey YOU ass!"));
        assertEquals("**** off", filtered("\uFF26\uFF35\uFF23\uFF2B off"));
        assertEquals("***** it", filtered("fu\u200Bck it"));
        assertEquals("*** sword", filtered("ass sword"));
        // A message with no match comes back as FilterResult.unchanged, compared by value.
        assertEquals(FilterResult.unchanged("hello there"), core(BLOCKED, Map.of()).filter("hello there"));
    }

    @Test
    void separatorsUpToMaxSeparatorMayStandBetweenLetters() {
        // Separators between the letters are starred too, so f.u.c.k becomes seven stars.
        assertEquals("******* you", filtered("f.u.c.k you"));
        assertEquals("******* you", filtered("f u c k you"));
        assertEquals("*******", filtered("s h i t"));
        assertEquals("you *****", filtered("you a s s"));
        assertEquals("*******", filtered("s-h-i-t"));
        // A match inside a longer word is found, so only the blocked part of motherfucker is
        // starred.
        assertEquals("mother****er", filtered("motherfucker"));
        // Letters that run across real word gaps, such as as soon or s hit, make no match.
        assertEquals("I was so happy", filtered("I was so happy"));
        assertEquals("see you as soon", filtered("see you as soon"));
        assertEquals("this hit song", filtered("this hit song"));
        assertEquals("he has some apples", filtered("he has some apples"));
        assertEquals("first class act", filtered("first class act"));
        // Seven dots exceed the default maximum of six separators, so there is no match.
        assertEquals("f.......uck", filtered("f.......uck"));
        // With max-separator 0 any separator breaks the match, while the unbroken word still
        // matches.
        assertEquals("f.u.c.k", filtered(Map.of("max-separator", 0), "f.u.c.k"));
        assertEquals("****", filtered(Map.of("max-separator", 0), "fuck"));
    }

    @Test
    void stretchedLettersMatchWhenRepeatsCollapse() {
        // Repeated letters collapse, so all eight typed chars are starred; with collapsing off,
        // the stretched word does not match.
        assertEquals("********", filtered("fuuuuuck"));
        assertEquals("********", filtered("shiiiiit"));
        assertEquals("fuuuuuck", filtered(Map.of("collapse-repeated-chars", false), "fuuuuuck"));
    }

    @Test
    void foldedFormsMatchAndEachToggleKeepsItsEffect() {
        // Diacritics are stripped, and $ and Cyrillic look-alikes fold to Latin letters; turning
        // each toggle off leaves its case unmatched.
        assertEquals("****", filtered("f\u00FCck"));
        assertEquals("****", filtered("$hit"));
        assertEquals("****", filtered("\u0455h\u0456t"));
        assertEquals("f\u00FCck", filtered(Map.of("strip-diacritics", false), "f\u00FCck"));
        assertEquals("$hit", filtered(Map.of("fold-homoglyphs", false), "$hit"));
    }

    @Test
    void aMatchInsideAnExclusionIsNoMatch() {
        // ass inside class, grass or assassin lies within an exclusion and stays, while a
        // standalone ass is still replaced.
        assertEquals("first class grass", filtered("first class grass"));
        assertEquals("an assassin", filtered("an assassin"));
        assertEquals("you ***", filtered("you ass"));
    }

    @Test
    void reversedWordsMatchWhenDetectReversedIsOn() {
        // kcuf read backwards is fuck, and matchedWords lists the blocked word.
        assertEquals(List.of("fuck"), core(BLOCKED, Map.of()).filter("kcuf").matchedWords());
        assertEquals("kcuf", filtered(Map.of("detect-reversed", false), "kcuf"));
    }

    @Test
    void soundAlikesMatchOnlyWithPhoneticMatching() {
        // phuck matches only with phonetic matching on; by default it is left alone.
        assertEquals(List.of("fuck"), core(BLOCKED, Map.of("phonetic-matching", true)).filter("phuck").matchedWords());
        assertEquals("phuck", filtered("phuck"));
    }

    @Test
    void extraPatternsMatchTheTypedTextAndOnesThatDoNotCompileAreSkipped() {
        // The broken pattern does not compile and is skipped; d[a4]rn matches D4RN regardless of
        // case, and for a pattern matchedWords lists the typed text.
        FilterResult r = core(BLOCKED, Map.of("extra-patterns", List.of("(broken", "d[a4]rn"))).filter("D4RN it");
        assertEquals("**** it", r.filteredMessage());
        assertEquals(List.of("D4RN"), r.matchedWords());
    }

    @Test
    void theLongerOverlapWinsAndMatchesAreListedInOrderOnce() {
        // Padding and case in entries make no difference and the blank entry matches nothing;
        // asshole overlaps ass and wins, and repeated matches are listed once, in the order first
        // seen.
        SwearBlockerCore core = core(List.of("  ASS ", " ", "asshole", "fuck"), Map.of());
        assertEquals(new FilterResult("*******", true, List.of("asshole")), core.filter("asshole"));
        assertEquals(List.of("fuck", "ass"), core.filter("fuck ass fuck").matchedWords());
    }
}
