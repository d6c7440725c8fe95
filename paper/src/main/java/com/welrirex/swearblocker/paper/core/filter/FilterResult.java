package com.welrirex.swearblocker.paper.core.filter;

import java.util.List;

/** Result of filtering a piece of text. */
public record FilterResult(String filteredMessage, boolean modified, List<String> matchedWords) {

    /**
     * Used when nothing was replaced: the text is returned as given, modified is false and the
     * match list is empty and immutable.
     */
    public static FilterResult unchanged(String message) {
        return new FilterResult(message, false, List.of());
    }
}
