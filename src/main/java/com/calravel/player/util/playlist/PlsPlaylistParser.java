/*
 * Reads a PLS playlist stream line by line and matches each trimmed line against a key, optional
 * digits, '=' and value pattern. File, Title and Length values go to a PlsPlaylist under their
 * numeric index. Lines that do not match, such as the section header, are skipped, and
 * NumberOfEntries matches but is ignored.
 */
package com.calravel.player.util.playlist;

import com.calravel.commons.lang.LangUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.WillClose;

/**
 * PLS playlist file parser
 */
final class PlsPlaylistParser {

    private static final String FILE = "File";
    private static final String TITLE = "Title";
    private static final String LENGTH = "Length";
    private static final String NUMBER_OF_ENTRIES = "NumberOfEntries";

    @Nonnull
    static PlsPlaylist parse(@Nonnull @WillClose InputStream is) throws IOException {
        // No charset is given, so the platform default decodes the bytes.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        // Group 1 is the key, group 2 the possibly empty digits, and group 3 the rest of the line;
        // for example, "File2 = x.mp3" gives File, "2" and "x.mp3".
        final Pattern keyValuePattern = Pattern.compile("(" + FILE + "|" +
                TITLE + "|" +
                LENGTH + "|" +
                NUMBER_OF_ENTRIES + ")(\\d*)\\s*=\\s*(.*)");
        String line;
        PlsPlaylist tracks = new PlsPlaylist();
        while ((line = reader.readLine()) != null) {
            Matcher m = keyValuePattern.matcher(line.trim());
            if (m.find()) {
                String key = Objects.requireNonNullElse(m.group(1), "");
                // For a key with no digits this may be null, and PlsPlaylist then ignores the
                // line.
                @Nullable final Integer index = LangUtils.parseIntegerQuietly(Objects.requireNonNull(m.group(2)));
                String value = Objects.requireNonNullElse(m.group(3), "");
                switch (key) {
                    case FILE:
                        tracks.file(index, value);
                        break;
                    case TITLE:
                        tracks.title(index, value);
                        break;
                    case LENGTH:
                        String lengthStr = value.trim();
                        // If the length text does not parse, the Integer passed is null and
                        // PlsPlaylist leaves the entry's length unchanged.
                        tracks.length(index, LangUtils.parseIntegerQuietly(lengthStr));
                        break;
                }
            }
        }
        reader.close();

        return tracks;
    }
}
