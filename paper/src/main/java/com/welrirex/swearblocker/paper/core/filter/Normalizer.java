/*
 * Rewrites text into a plainer form for matching by running up to four optional passes in a fixed
 * order: compatibility decomposition with combining marks removed, removal of the listed invisible
 * code points, folding of look-alike characters to ASCII letters, and shortening of
 * repeated-character runs. Each pass reads the previous pass's output, so a later pass sees what
 * an earlier one produced. The look-alike table is a static map built once at class initialisation
 * and only read afterwards. The four switches are fixed per instance by the constructor.
 */
package com.welrirex.swearblocker.paper.core.filter;

import java.util.HashMap;
import java.util.Map;

/**
 * Normalizes raw text in layers so that common evasion tricks collapse back
 * to a plain form. Every step is independently toggleable.
 */
public final class Normalizer {

    /**
     * Keys are code points and values are the single ASCII char they fold to. Integer keys are
     * needed because some entries lie outside the range a char can hold.
     */
    private static final Map<Integer, Character> HOMOGLYPH_MAP = buildHomoglyphMap();

    /** Zero-width and invisible format characters stripped before matching. */
    private static final int[] ZERO_WIDTH = {
            0x00AD, 0x180E, 0x200B, 0x200C, 0x200D, 0x200E, 0x200F,
            0x2028, 0x2029, 0x202A, 0x202B, 0x202C, 0x202D, 0x202E, 0x202F,
            0x205F, 0x2060, 0x2061, 0x2062, 0x2063, 0x2064,
            0x2066, 0x2067, 0x2068, 0x2069,
            0x206A, 0x206B, 0x206C, 0x206D, 0x206E, 0x206F,
            0xFEFF, 0xFFF9, 0xFFFA, 0xFFFB
    };

    /**
     * Each flag enables one pass of normalize and cannot change after construction.
     */
    private final boolean stripZeroWidth;
    private final boolean foldHomoglyphs;
    private final boolean stripDiacritics;
    private final boolean collapseRepeated;

    public Normalizer(boolean stripZeroWidth, boolean foldHomoglyphs, boolean stripDiacritics, boolean collapseRepeated) {
        this.stripZeroWidth = stripZeroWidth;
        this.foldHomoglyphs = foldHomoglyphs;
        this.stripDiacritics = stripDiacritics;
        this.collapseRepeated = collapseRepeated;
    }

    /**
     * Null and empty input both yield "", so callers never get null back. With all flags on,
     * "g000d" passes the first two steps unchanged, folds to "goood" because '0' maps to 'o', and
     * then collapses to "good". Collapsing runs last is what lets folded characters join a run.
     */
    public String normalize(String input) {
        if (input == null || input.isEmpty()) {
            return "";
        }
        String working = input;

        if (stripDiacritics) {
            // NFKD splits an accented letter into its base letter plus combining marks, so the
            // regex on the next line can delete the marks; "café" becomes "cafe".
            working = java.text.Normalizer.normalize(working, java.text.Normalizer.Form.NFKD);
            working = working.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
        }
        if (stripZeroWidth) {
            working = stripZeroWidthChars(working);
        }
        if (foldHomoglyphs) {
            working = foldHomoglyphs(working);
        }
        if (collapseRepeated) {
            working = collapseRepeatedChars(working);
        }
        return working;
    }

    /**
     * Walks by code point so surrogate pairs stay intact. Each code point is checked against
     * ZERO_WIDTH with a linear scan; a match is dropped and anything else is copied unchanged.
     */
    private static String stripZeroWidthChars(String input) {
        StringBuilder out = new StringBuilder(input.length());
        int i = 0;
        while (i < input.length()) {
            int cp = input.codePointAt(i);
            i += Character.charCount(cp);
            boolean drop = false;
            for (int zw : ZERO_WIDTH) {
                if (cp == zw) { drop = true; break; }
            }
            if (!drop) {
                out.appendCodePoint(cp);
            }
        }
        return out.toString();
    }

    /**
     * Output gets one char per mapped code point, so a two-char surrogate pair that is in the map
     * shrinks to one char and the result can be shorter than the input.
     */
    private static String foldHomoglyphs(String input) {
        StringBuilder out = new StringBuilder(input.length());
        int i = 0;
        while (i < input.length()) {
            int cp = input.codePointAt(i);
            i += Character.charCount(cp);

            // The map is checked before the ranges below. It also turns symbols and digits into
            // letters, so "+est" becomes "test".
            Character mapped = HOMOGLYPH_MAP.get(cp);
            if (mapped != null) { out.append(mapped); continue; }

            // Each range maps by offset from its first code point: 0xFF21 + 2 gives 'A' + 2 = 'C'.
            // The next two ranges use the same arithmetic to produce lower-case letters and
            // digits.
            if (cp >= 0xFF21 && cp <= 0xFF3A) { out.append((char) ('A' + (cp - 0xFF21))); continue; }
            if (cp >= 0xFF41 && cp <= 0xFF5A) { out.append((char) ('a' + (cp - 0xFF41))); continue; }
            if (cp >= 0xFF10 && cp <= 0xFF19) { out.append((char) ('0' + (cp - 0xFF10))); continue; }

            out.appendCodePoint(cp);
        }
        return out.toString();
    }

    /**
     * Collapses runs of repeated characters (compared case-insensitively) down
     * to a maximum of two, so that "haaaate" becomes "haate".
     */
    private static String collapseRepeatedChars(String input) {
        // Fewer than three chars cannot hold a run longer than two, so the input is returned as
        // is.
        if (input.length() < 3) {
            return input;
        }
        StringBuilder out = new StringBuilder(input.length());
        // The loop compares UTF-16 chars, not code points. The first two chars of a run are kept
        // with their own case, so "AaA" becomes "Aa".
        int run = 1;
        char prev = 0;
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            // The i > 0 test keeps the first char from being compared against the starting prev
            // value of 0.
            if (i > 0 && Character.toLowerCase(c) == Character.toLowerCase(prev)) {
                run++;
                if (run <= 2) {
                    out.append(c);
                }
            } else {
                run = 1;
                out.append(c);
            }
            prev = c;
        }
        return out.toString();
    }

    /**
     * Null gives "". StringBuilder.reverse keeps each surrogate pair in order, so "abc" becomes
     * "cba" and no two-unit character is split.
     */
    public static String reverse(String input) {
        if (input == null) return "";
        return new StringBuilder(input).reverse().toString();
    }

    /**
     * Later puts overwrite earlier ones, so 'l', which is listed under 'i' and again under 'l',
     * ends up mapped to 'l'. Digits and symbols such as '0', '$', '+' and '2' fold to letters.
     */
    private static Map<Integer, Character> buildHomoglyphMap() {
        Map<Integer, Character> m = new HashMap<>();
        addAll(m, "\u0410A\u0391\u0410", 'A');
        addAll(m, "\u0430a\u03b1", 'a');
        addAll(m, "\u0412B", 'B');
        addAll(m, "\u042cb\u0412", 'b');
        addAll(m, "\u0421C\u03f9", 'C');
        addAll(m, "\u0441c\u03f2", 'c');
        addAll(m, "D\u13a0", 'D');
        addAll(m, "d\u0501", 'd');
        addAll(m, "\u0415E\u0395", 'E');
        addAll(m, "\u0435e\u03b5", 'e');
        addAll(m, "F\u03dc", 'F');
        addAll(m, "f\u017f", 'f');
        addAll(m, "G\u050c", 'G');
        addAll(m, "g\u0261", 'g');
        addAll(m, "\u041dH\u0397", 'H');
        addAll(m, "h\u04bb", 'h');
        addAll(m, "\u0406I\u0399", 'I');
        addAll(m, "\u0456i\u03b9l\u01c0|\uff01", 'i');
        addAll(m, "J\u0408", 'J');
        addAll(m, "j\u03f3", 'j');
        addAll(m, "\u041aK\u039a", 'K');
        addAll(m, "k\u03ba", 'k');
        addAll(m, "L\u013f", 'L');
        addAll(m, "l\u04cf", 'l');
        addAll(m, "\u041cM\u039c", 'M');
        addAll(m, "m", 'm');
        addAll(m, "N\u039d", 'N');
        addAll(m, "n\u03b7", 'n');
        addAll(m, "\u041eO\u039f", 'O');
        addAll(m, "\u043eo\u03bf\u03b80", 'o');
        addAll(m, "\u0420P\u03a1", 'P');
        addAll(m, "\u0440p\u03c1", 'p');
        addAll(m, "Q\u051a", 'Q');
        addAll(m, "q\u051b", 'q');
        addAll(m, "R\u13d2", 'R');
        addAll(m, "r\u0433", 'r');
        addAll(m, "\u0405S\u03a3", 'S');
        addAll(m, "\u0455s\u03da$", 's');
        addAll(m, "\u0422T\u03a4", 'T');
        addAll(m, "t\u03c47+", 't');
        addAll(m, "U\u054d", 'U');
        addAll(m, "u\u03c5\u03bc", 'u');
        addAll(m, "V", 'V');
        addAll(m, "v\u03bd", 'v');
        addAll(m, "W\u13b3", 'W');
        addAll(m, "w\u03c9", 'w');
        addAll(m, "\u0425X\u03a7", 'X');
        addAll(m, "\u0445x\u03c7", 'x');
        addAll(m, "Y\u03a5\u04ae", 'Y');
        addAll(m, "\u0443y\u03b3", 'y');
        addAll(m, "Z\u0396", 'Z');
        addAll(m, "z\u03b62", 'z');

        // Each loop assigns 26 consecutive code points to 'A'..'Z' or 'a'..'z' by offset from its
        // first code point; for example, 0x1D400 + 25 = 0x1D419 maps to 'Z'.
        for (int cp = 0x1D400; cp <= 0x1D419; cp++) m.put(cp, (char) ('A' + (cp - 0x1D400)));
        for (int cp = 0x1D41A; cp <= 0x1D433; cp++) m.put(cp, (char) ('a' + (cp - 0x1D41A)));
        for (int cp = 0x1D434; cp <= 0x1D44D; cp++) m.put(cp, (char) ('A' + (cp - 0x1D434)));
        for (int cp = 0x1D44E; cp <= 0x1D467; cp++) m.put(cp, (char) ('a' + (cp - 0x1D44E)));
        for (int cp = 0x1D468; cp <= 0x1D481; cp++) m.put(cp, (char) ('A' + (cp - 0x1D468)));
        for (int cp = 0x1D482; cp <= 0x1D49B; cp++) m.put(cp, (char) ('a' + (cp - 0x1D482)));
        for (int cp = 0x1D49C; cp <= 0x1D4B5; cp++) m.put(cp, (char) ('A' + (cp - 0x1D49C)));
        for (int cp = 0x1D4B6; cp <= 0x1D4CF; cp++) m.put(cp, (char) ('a' + (cp - 0x1D4B6)));
        for (int cp = 0x1D4D0; cp <= 0x1D4E9; cp++) m.put(cp, (char) ('A' + (cp - 0x1D4D0)));
        for (int cp = 0x1D4EA; cp <= 0x1D503; cp++) m.put(cp, (char) ('a' + (cp - 0x1D4EA)));
        for (int cp = 0x1D504; cp <= 0x1D51D; cp++) m.put(cp, (char) ('A' + (cp - 0x1D504)));
        for (int cp = 0x1D51E; cp <= 0x1D537; cp++) m.put(cp, (char) ('a' + (cp - 0x1D51E)));
        for (int cp = 0x1D538; cp <= 0x1D551; cp++) m.put(cp, (char) ('A' + (cp - 0x1D538)));
        for (int cp = 0x1D552; cp <= 0x1D56B; cp++) m.put(cp, (char) ('a' + (cp - 0x1D552)));
        for (int cp = 0x1D56C; cp <= 0x1D585; cp++) m.put(cp, (char) ('A' + (cp - 0x1D56C)));
        for (int cp = 0x1D586; cp <= 0x1D59F; cp++) m.put(cp, (char) ('a' + (cp - 0x1D586)));
        for (int cp = 0x1D5A0; cp <= 0x1D5B9; cp++) m.put(cp, (char) ('A' + (cp - 0x1D5A0)));
        for (int cp = 0x1D5BA; cp <= 0x1D5D3; cp++) m.put(cp, (char) ('a' + (cp - 0x1D5BA)));
        for (int cp = 0x1D5D4; cp <= 0x1D5ED; cp++) m.put(cp, (char) ('A' + (cp - 0x1D5D4)));
        for (int cp = 0x1D5EE; cp <= 0x1D607; cp++) m.put(cp, (char) ('a' + (cp - 0x1D5EE)));
        for (int cp = 0x1D608; cp <= 0x1D621; cp++) m.put(cp, (char) ('A' + (cp - 0x1D608)));
        for (int cp = 0x1D622; cp <= 0x1D63B; cp++) m.put(cp, (char) ('a' + (cp - 0x1D622)));
        for (int cp = 0x1D63C; cp <= 0x1D655; cp++) m.put(cp, (char) ('A' + (cp - 0x1D63C)));
        for (int cp = 0x1D656; cp <= 0x1D66F; cp++) m.put(cp, (char) ('a' + (cp - 0x1D656)));
        for (int cp = 0x1D670; cp <= 0x1D689; cp++) m.put(cp, (char) ('A' + (cp - 0x1D670)));
        for (int cp = 0x1D68A; cp <= 0x1D6A3; cp++) m.put(cp, (char) ('a' + (cp - 0x1D68A)));
        return m;
    }

    /**
     * Iterates by code point, so a character outside the BMP becomes one key rather than two
     * surrogate halves.
     */
    private static void addAll(Map<Integer, Character> map, String chars, char target) {
        int i = 0;
        while (i < chars.length()) {
            int cp = chars.codePointAt(i);
            i += Character.charCount(cp);
            map.put(cp, target);
        }
    }
}
