/*
 * Groups programs by the first letter of their title, in the order of the alphabet passed in, and
 * records each letter's list position for fast scrolling. Each aggregate clears and refills the
 * one map that getAlphabetIndexer hands out.
 */
package com.calravel.component;

import com.calravel.pma.common.rbm.entity.Program;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Lays out on-demand programs as a list of section headers (strings) and programs.
 */
public class ProgramsComposer {

    private static final String OTHER_HEADER = "#";

    private final Map<String, Integer> alphabetIndexer = new HashMap<>();

    /**
     * Each letter's list position as of the last {@link #aggregate}: its header, or for a letter
     * without programs the header before it.
     */
    public Map<String, Integer> getAlphabetIndexer() {
        return alphabetIndexer;
    }

    /**
     * The top programs under the station name, then the programs under the letter their title
     * starts with, then those starting with anything else under "#". Empty sections are left out.
     */
    public List<Object> aggregate(List<Program> programs, List<Program> top, String[] alphabet, String stationName) {
        final List<Object> result = new ArrayList<>();
        alphabetIndexer.clear();
        if (!top.isEmpty()) {
            result.add(stationName);
            result.addAll(top);
        }
        final List<Program> rest = new ArrayList<>(programs);
        // Position of the latest header; letters before the first section keep 0. Example: two top
        // programs fill positions 0 to 2 and an "A" section of three starts at 3. "B" without
        // programs also maps to 3, and "C" then starts at 7.
        int position = 0;
        for (String letter : alphabet) {
            final List<Program> section = new ArrayList<>();
            for (Program program : programs) {
                // Exact string equality, so alphabet entries must be single uppercase characters
                // as firstLetter returns them.
                if (firstLetter(program).equals(letter)) {
                    section.add(program);
                }
            }
            if (!section.isEmpty()) {
                position = result.size();
                result.add(letter);
                result.addAll(section);
                rest.removeAll(section);
            }
            alphabetIndexer.put(letter, position);
        }
        if (!rest.isEmpty()) {
            result.add(OTHER_HEADER);
            result.addAll(rest);
        }
        return result;
    }

    /**
     * First character of the trimmed title, uppercased with US rules, so "  zoo" gives "Z". A null
     * or blank title gives an empty string.
     */
    private static String firstLetter(Program program) {
        final String title = program.getTitle();
        return title == null || title.trim().isEmpty()
                ? ""
                : title.trim().substring(0, 1).toUpperCase(Locale.US);
    }
}
