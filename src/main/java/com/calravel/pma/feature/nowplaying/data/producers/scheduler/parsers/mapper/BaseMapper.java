/*
 * Holds the metadata map and the dot splitter shared by the mappers. Subclasses implement apply,
 * which may throw, to turn a parsed document into songs.
 */
package com.calravel.pma.feature.nowplaying.data.producers.scheduler.parsers.mapper;

import com.annimon.stream.Stream;
import com.google.common.base.Splitter;
import com.calravel.pma.feature.nowplaying.data.SongInfo;

/**
 * Maps a parsed document to songs by the station's metadata map; paths are dot-separated.
 */
public abstract class BaseMapper<T> {
    /**
     * Splits "a.b.c" into [a, b, c]; Guava splitters are immutable, so one instance serves all
     * mappers.
     */
    protected static final Splitter pathSplitter = Splitter.on('.');

    protected final MetadataMap metadataMap;

    protected BaseMapper(MetadataMap metadataMap) {
        this.metadataMap = metadataMap;
    }

    public abstract Stream<SongInfo> apply(T parsedDoc) throws Exception;
}
