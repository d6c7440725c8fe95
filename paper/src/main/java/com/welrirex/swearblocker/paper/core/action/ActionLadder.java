/*
 * Chooses escalating responses for a player's repeat offences. evaluate records the violation once
 * in the ViolationStore, checks each configured step's window and threshold against the stored
 * counts, and returns the actions of the chosen step. parseActions turns that step's run strings
 * into a set.
 */
package com.welrirex.swearblocker.paper.core.action;

import com.welrirex.swearblocker.paper.core.config.FilterConfig;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

public final class ActionLadder {

    private final FilterConfig.Actions config;
    private final ViolationStore store;

    public ActionLadder(FilterConfig.Actions config, ViolationStore store) {
        this.config = config;
        this.store = store;
    }

    public LadderResult evaluate(UUID player) {
        // A disabled or empty ladder records nothing and returns REPLACE and TITLE with no step.
        if (!config.enabled || config.ladder.isEmpty()) {
            return new LadderResult(EnumSet.of(Action.REPLACE, Action.TITLE), null, 0);
        }

        int maxWindow = 0;
        for (FilterConfig.LadderStep step : config.ladder) {
            if (step.windowMinutes > maxWindow) {
                maxWindow = step.windowMinutes;
            }
        }
        // The violation is recorded once, with the widest window of any step passed along, before
        // the per-step counts are read.
        int newCount = store.recordAndCount(player, maxWindow);

        FilterConfig.LadderStep matched = null;
        int matchedCount = 0;
        // The last step in list order whose count meets its threshold wins. With steps (threshold
        // 1, 60 min) and (threshold 3, 60 min), a third violation within the hour gives count 3
        // for both, so the second step wins with matchedCount 3.
        for (FilterConfig.LadderStep step : config.ladder) {
            int countInWindow = store.countWithin(player, step.windowMinutes);
            if (countInWindow >= step.threshold) {
                matched = step;
                matchedCount = countInWindow;
            }
        }

        // If no threshold is met, the first step applies, using the count just recorded.
        if (matched == null) {
            matched = config.ladder.get(0);
            matchedCount = newCount;
        }

        EnumSet<Action> actions = parseActions(matched.run);
        return new LadderResult(actions, matched, matchedCount);
    }

    private static EnumSet<Action> parseActions(List<String> runList) {
        // Null, empty or wholly unrecognised run lists fall back to REPLACE. The check at 372 is
        // also needed because EnumSet.copyOf rejects an empty collection. Duplicate entries
        // collapse into one.
        if (runList == null || runList.isEmpty()) {
            return EnumSet.of(Action.REPLACE);
        }
        List<Action> parsed = new ArrayList<>();
        for (String s : runList) {
            Action a = Action.parse(s);
            if (a != null) {
                parsed.add(a);
            }
        }
        if (parsed.isEmpty()) {
            return EnumSet.of(Action.REPLACE);
        }
        return EnumSet.copyOf(parsed);
    }

    public record LadderResult(
            EnumSet<Action> actions,
            FilterConfig.LadderStep step,
            int violationCount
    ) {
    }
}
