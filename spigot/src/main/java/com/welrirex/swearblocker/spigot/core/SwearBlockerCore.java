package com.welrirex.swearblocker.spigot.core;

import com.welrirex.swearblocker.spigot.core.action.Action;
import com.welrirex.swearblocker.spigot.core.action.ActionLadder;
import com.welrirex.swearblocker.spigot.core.action.ViolationStore;
import com.welrirex.swearblocker.spigot.core.config.FilterConfig;
import com.welrirex.swearblocker.spigot.core.filter.FilterResult;
import com.welrirex.swearblocker.spigot.core.filter.Normalizer;
import com.welrirex.swearblocker.spigot.core.filter.ProfanityFilter;
import com.welrirex.swearblocker.spigot.core.filter.ReplacementGenerator;
import com.welrirex.swearblocker.spigot.core.platform.SwearBlockerPlatform;

import java.nio.file.Path;
import java.util.EnumSet;
import java.util.UUID;

/**
 * Core: owns the filter pipeline, the replacement generator, the
 * action ladder and the violation store.
 *
 * <p>All internal fields are final or volatile.</p>
 */
public final class SwearBlockerCore {

    private final SwearBlockerPlatform platform;

    /**
     * Each load replaces these references whole, and callers on other threads read them without
     * locking.
     */
    private volatile FilterConfig config;
    private volatile ProfanityFilter filter;
    private volatile ReplacementGenerator replacements;
    private volatile ActionLadder actionLadder;
    private volatile ViolationStore violationStore;

    public SwearBlockerCore(SwearBlockerPlatform platform) {
        this.platform = platform;
    }

    /**
     * Load or reload configuration.
     */
    public void load(FilterConfig newConfig) {
        // config is published before the new components exist. Until load finishes, config() can
        // return the new config alongside the previous filter.
        this.config = newConfig;
        ReplacementGenerator gen = new ReplacementGenerator(
                newConfig.replacementWords,
                newConfig.replacements.adjectives,
                newConfig.replacements.nouns,
                newConfig.replacements.suffixes,
                newConfig.replacements.emojis,
                newConfig.replacements.seriousRedaction,
                newConfig.tone
        );
        Normalizer normalizer = new Normalizer(
                newConfig.matching.stripZeroWidth,
                newConfig.matching.foldHomoglyphs,
                newConfig.matching.stripDiacritics,
                newConfig.matching.collapseRepeatedChars
        );
        ProfanityFilter newFilter = new ProfanityFilter(
                newConfig.blockedWords,
                newConfig.exclusionWords,
                gen,
                newConfig.matching.extraPatterns,
                newConfig.matching.maxSeparator,
                normalizer,
                newConfig.matching.detectReversed,
                newConfig.matching.phoneticMatching
        );
        // Path.resolve returns an absolute violationsFile unchanged and puts a relative one under
        // the data folder. The store being replaced is flushed first, so the new one reads every count.
        Path violationsFile = platform.dataFolder().resolve(newConfig.storage.violationsFile);
        shutdown();
        ViolationStore newStore = new ViolationStore(violationsFile);
        ActionLadder newLadder = new ActionLadder(newConfig.actions, newStore);

        // Publish the fully built components through the volatile fields.
        this.replacements = gen;
        // The fields are written one at a time. A concurrent process() can see the new filter with
        // the old ladder, or with a null ladder during the first load. Each reference it reads is
        // still fully built.
        this.filter = newFilter;
        this.violationStore = newStore;
        this.actionLadder = newLadder;
    }

    /**
     * Filter a message. With no filter loaded or a null message, an
     * unchanged result is returned.
     */
    public FilterResult filter(String message) {
        // The volatile field is read once, so the null check and the call use the same filter even
        // if load runs at the same time.
        ProfanityFilter f = this.filter;
        if (f == null || message == null) {
            // A null message produces an unchanged result for the empty string, never a null text.
            return FilterResult.unchanged(message == null ? "" : message);
        }
        return f.filter(message);
    }

    /**
     * Apply the action ladder for a detected violation. Returns the set of
     * actions that should now be taken by the caller (mute, title, etc.).
     *
     * <p>Mute, kick and ban are passed to the platform's punishment backend.</p>
     *
     * @return a {@link ProcessOutcome} describing the result.
     */
    public ProcessOutcome process(UUID player, String playerName, String message) {
        FilterResult result = filter(message);
        // A clean message never reaches the ladder, so it reports a count of 0 and no step.
        if (!result.modified()) {
            return new ProcessOutcome(result, EnumSet.of(Action.REPLACE), 0, null);
        }
        ActionLadder ladder = this.actionLadder;
        // This happens when a message is read before any ladder has been published. The message is
        // replaced and a title is shown, but no punishment is applied.
        if (ladder == null) {
            return new ProcessOutcome(result, EnumSet.of(Action.REPLACE, Action.TITLE), 0, null);
        }
        // Even if a step's actions list mute, kick or ban, they are only carried out when the
        // ladder also returned a step. The caller still receives the full action set.
        ActionLadder.LadderResult lr = ladder.evaluate(player);
        EnumSet<Action> actions = lr.actions();

        // Execute the side effects for this tier.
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

    public FilterConfig config() { return config; }
    public ProfanityFilter profanityFilter() { return filter; }
    public ReplacementGenerator replacementGenerator() { return replacements; }
    public ActionLadder actionLadder() { return actionLadder; }
    public ViolationStore violationStore() { return violationStore; }
    public SwearBlockerPlatform platform() { return platform; }

    /**
     * Flush the violation store, if one is loaded.
     */
    public void shutdown() {
        // The store is read into a local once, so the null check and the flush use the same
        // instance.
        ViolationStore s = violationStore;
        if (s != null) s.flush();
    }

    /**
     * Result of {@link #process(UUID, String, String)}.
     */
    public record ProcessOutcome(
            FilterResult result,
            EnumSet<Action> actions,
            int violationCount,
            FilterConfig.LadderStep step
    ) {
        /**
         * result is never null when built by process, because filter() always returns a result.
         */
        public boolean modified() { return result.modified(); }
    }
}
