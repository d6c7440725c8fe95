/*
 * Holds the live filtering pipeline and turns a message into a filtered result plus punishments.
 * load builds the replacement generator, normalizer, profanity filter, violation store and action
 * ladder from one FilterConfig and publishes them through volatile fields, so that listener
 * threads see the new objects. process runs the filter and, only when the message changed, asks
 * the ladder for actions and applies mute, kick and ban through the platform's punishment backend.
 * shutdown flushes the current store.
 */
package com.welrirex.swearblocker.paper.core;

import com.welrirex.swearblocker.paper.core.action.Action;
import com.welrirex.swearblocker.paper.core.action.ActionLadder;
import com.welrirex.swearblocker.paper.core.action.ViolationStore;
import com.welrirex.swearblocker.paper.core.config.FilterConfig;
import com.welrirex.swearblocker.paper.core.filter.FilterResult;
import com.welrirex.swearblocker.paper.core.filter.Normalizer;
import com.welrirex.swearblocker.paper.core.filter.ProfanityFilter;
import com.welrirex.swearblocker.paper.core.filter.ReplacementGenerator;
import com.welrirex.swearblocker.paper.core.platform.SwearBlockerPlatform;

import java.nio.file.Path;
import java.util.EnumSet;
import java.util.UUID;

public final class SwearBlockerCore {

    private final SwearBlockerPlatform platform;

    /**
     * Each field is replaced whole on load. Readers copy a field to a local first, as filter and
     * process do, so a concurrent reload cannot swap the object partway through a call.
     */
    private volatile FilterConfig config;
    private volatile ProfanityFilter filter;
    private volatile ReplacementGenerator replacements;
    private volatile ActionLadder actionLadder;
    private volatile ViolationStore violationStore;

    public SwearBlockerCore(SwearBlockerPlatform platform) {
        this.platform = platform;
    }

    public void load(FilterConfig newConfig) {
        this.config = newConfig;
        ReplacementGenerator gen = new ReplacementGenerator(
                newConfig.replacementWords, newConfig.replacements.adjectives,
                newConfig.replacements.nouns, newConfig.replacements.suffixes,
                newConfig.replacements.emojis, newConfig.replacements.seriousRedaction,
                newConfig.tone);
        Normalizer normalizer = new Normalizer(
                newConfig.matching.stripZeroWidth,
                newConfig.matching.foldHomoglyphs,
                newConfig.matching.stripDiacritics,
                newConfig.matching.collapseRepeatedChars);
        ProfanityFilter newFilter = new ProfanityFilter(
                newConfig.blockedWords, newConfig.exclusionWords, gen,
                newConfig.matching.extraPatterns, newConfig.matching.maxSeparator,
                normalizer,
                newConfig.matching.detectReversed,
                newConfig.matching.phoneticMatching);

        // Each load builds a new ViolationStore for the configured file, resolved against the data
        // folder. The store it replaces is flushed first, so the new one reads every count.
        Path violationsFile = platform.dataFolder().resolve(newConfig.storage.violationsFile);
        shutdown();
        ViolationStore newStore = new ViolationStore(violationsFile);
        ActionLadder newLadder = new ActionLadder(newConfig.actions, newStore);

        // Published only after every new object is built, so a constructor that throws leaves the
        // previous filter, store and ladder in place.
        this.replacements = gen;
        this.filter = newFilter;
        this.violationStore = newStore;
        this.actionLadder = newLadder;
    }

    public FilterResult filter(String message) {
        ProfanityFilter f = this.filter;
        // Before the first load, or for a null message, the result is unchanged. A null message
        // becomes "".
        if (f == null || message == null) {
            return FilterResult.unchanged(message == null ? "" : message);
        }
        return f.filter(message);
    }

    public ProcessOutcome process(UUID player, String playerName, String message) {
        FilterResult result = filter(message);
        // A clean message records no violation and returns REPLACE alone, count 0 and no step.
        if (!result.modified()) {
            return new ProcessOutcome(result, EnumSet.of(Action.REPLACE), 0, null);
        }

        ActionLadder ladder = this.actionLadder;
        // Without a ladder the message is still replaced and titled, but nothing is recorded or
        // punished.
        if (ladder == null) {
            return new ProcessOutcome(result,
                    EnumSet.of(Action.REPLACE, Action.TITLE), 0, null);
        }

        // evaluate records this violation and returns the chosen step with its actions and count.
        ActionLadder.LadderResult lr = ladder.evaluate(player);
        EnumSet<Action> actions = lr.actions();

        // Each punishment takes its duration or message from the step, so it runs only when a step
        // matched. For example, a step with run [replace, mute] and muteDurationMinutes 10 mutes
        // for 10 minutes.
        if (actions.contains(Action.MUTE) && lr.step() != null) {
            platform.punishments().mute(player, playerName, lr.step().muteDurationMinutes, "SwearBlocker mute");
        }
        if (actions.contains(Action.KICK) && lr.step() != null) {
            platform.punishments().kick(player, playerName, lr.step().kickMessage);
        }
        if (actions.contains(Action.BAN) && lr.step() != null) {
            platform.punishments().ban(player, playerName, lr.step().banMessage);
        }

        return new ProcessOutcome(result, actions, lr.violationCount(), lr.step());
    }

    public FilterConfig config() {
        return config;
    }

    public ProfanityFilter profanityFilter() {
        return filter;
    }

    public ReplacementGenerator replacementGenerator() {
        return replacements;
    }

    public ActionLadder actionLadder() {
        return actionLadder;
    }

    public ViolationStore violationStore() {
        return violationStore;
    }

    public SwearBlockerPlatform platform() {
        return platform;
    }

    public void shutdown() {
        ViolationStore s = this.violationStore;
        if (s != null) {
            s.flush();
        }
    }

    /**
     * violationCount is 0 and step is null whenever no violation was recorded.
     */
    public record ProcessOutcome(
            FilterResult result,
            EnumSet<Action> actions,
            int violationCount,
            FilterConfig.LadderStep step
    ) {
        public boolean modified() {
            return result.modified();
        }
    }
}
