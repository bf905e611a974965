/*
 * Builds the text lines for the large playlist view of one song. The station's channel config
 * supplies templates whose %%name variables are filled from the song's field map. A template whose
 * variables all resolve empty becomes an empty line. The result is then forced to exactly
 * linesNumber entries by merging the overflow into the last line or padding with empty strings.
 */
package com.calravel.pma.feature.nowplaying.presenter;

import android.content.Context;

import com.google.common.base.Joiner;
import com.calravel.commons.lang.LangUtils;
import com.calravel.pma._refactoring.Dependencies;
import com.calravel.pma.common.rbm.entity.Station;
import com.calravel.pma.core.channelconfig.gw.ChannelConfigProvider;
import com.calravel.pma.feature.nowplaying.data.SongInfo;
import com.calravel.pma.feature.nowplaying.entity.SongInfoMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.function.IntFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import lombok.val;

public class PlaylistLargePresenter {
    private static final Pattern REGEX_TEMPLATE_VARIABLE = Pattern.compile("%%(\\w+)");

    private final ChannelConfigProvider configurationRepo;

    public PlaylistLargePresenter(Context ctx) {
        configurationRepo = Dependencies.get().configurationProvider();
    }

    public String[] applyTemplateMapping(SongInfo song, int linesNumber, Station station) {

        String[] mapping = configurationRepo.getChannelConfig(station.getId()).getNowplaying_metadata_mapping_large_playlist();
        // An empty mapping is returned as is, with no padding, so the caller gets zero lines
        // rather than linesNumber.
        if (mapping.length == 0) {
            return mapping;
        }
        return getLines(song, mapping, linesNumber);
    }

    private String[] getLines(SongInfo song, String[] mapping, int linesNumber) {
        Map<String, String> songMapping = SongInfoMapper.toMap(song);
        String[] lines = Stream.of(mapping)
                .map(streamTemplate -> {
                    return formatWithMapping(streamTemplate, songMapping);
                })
                .toArray(String[]::new);

        lines = adjustToSize(lines, linesNumber);
        return lines;
    }

    /**
     * Example: with artist and title both empty, "%%artist - %%title" becomes "" rather than " -
     * ". A template with no variables also becomes "", because allMatch is true on an empty list.
     */
    private static String formatWithMapping(String template, Map<String, String> values) {
        val captureGroups = new ArrayList<String>(template.length());
        // Each replacement value is recorded so the all-empty check can run after substitution.
        final Function<Matcher, String> rep = matcher -> {
            String group = matcher.group(1);
            String value = values.get(group);
            captureGroups.add(value);
            return value;
        };
        String result = replaceToken(REGEX_TEMPLATE_VARIABLE, template, rep);
        if (captureGroups.stream().allMatch(s -> LangUtils.isEmpty(s))) {
            return "";
        } else {
            return result;
        }
    }
    /**
     * Copies the literal text between matches, substitutes the converter's output for each match,
     * then appends the tail after the last match.
     */
    private static String replaceToken(Pattern pattern, String template, Function<Matcher, String> converter) {
        StringBuilder sb = new StringBuilder();
        Matcher matcher = pattern.matcher(template);
        int lastEnd = 0;
        while (matcher.find()) {
            sb.append(template, lastEnd, matcher.start());
            sb.append(converter.apply(matcher));
            lastEnd = matcher.end();
        }
        if (lastEnd < template.length()) {
            sb.append(template, lastEnd, template.length());
        }
        return sb.toString();
    }
    private static String[] adjustToSize(String[] texts, int linesNumber) {
        if (texts.length > linesNumber) {
            //combine rightmost lines into single line
            final Joiner joiner = Joiner.on("\n");
            texts = mergeLasts(texts, linesNumber - 1, joiner::join);
        } else {
            //add empty lines for padding
            texts = extendArray(texts, linesNumber, i -> "");
        }
        return texts;
    }

    /**
     * Returns the same array instance when it is already large enough.
     */
    private static <T> T[] extendArray(T[] array, int newSize, IntFunction<T> generator) {
        int oldSize = array.length;
        if (oldSize >= newSize) {
            return array;
        }
        T[] newArray = Arrays.copyOf(array, newSize);
        for (int i=oldSize; i<newSize; i++)
            newArray[i] = generator.apply(i);
        return newArray;
    }

    /**
     * Keeps elements 0 to lastIndex and replaces the last one with the merger's result over
     * array[lastIndex..end].
     */
    private static <T> T[] mergeLasts(T[] array, int lastIndex, Function<T[], T> merger) {
        T[] merged = Arrays.copyOfRange(array, 0, lastIndex + 1);
        merged[lastIndex] = merger.apply(Arrays.copyOfRange(array, lastIndex, array.length));
        return merged;
    }

}
