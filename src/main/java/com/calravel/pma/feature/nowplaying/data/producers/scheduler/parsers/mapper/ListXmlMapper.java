/*
 * Maps an XML DOM document to a stream of SongInfo. The first root-path segment must match the
 * document element's tag. The walk then descends while each tag name matches exactly one element.
 * The first level that matches several elements becomes the item list, and one SnapshotXmlMapper
 * builds a SongInfo from each item element. The matched path without its last, repeated tag is
 * removed from the metadata map so the snapshot paths resolve inside each item.
 */
package com.calravel.pma.feature.nowplaying.data.producers.scheduler.parsers.mapper;

import com.annimon.stream.Stream;
import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.calravel.commons.func.Tuple;
import com.calravel.commons.func.Tuple2;
import com.calravel.commons.lang.LangUtils;
import com.calravel.pma.feature.nowplaying.data.SongInfo;

import java.util.List;
import java.util.Objects;

import lombok.val;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ListXmlMapper extends BaseMapper<Document> {

    public ListXmlMapper(MetadataMap metadataMap) {
        super(metadataMap);
    }

    @Override
    public Stream<SongInfo> apply(Document parsedDoc) {
        // A missing root path fails here with a NullPointerException.
        val fullPath = Objects.requireNonNull(metadataMap.findRootPath());
        val fullPathSegments = pathSplitter.splitToList(fullPath);
        val nodes_pathup = findXmlArray(parsedDoc, fullPathSegments);
        val nodeList = nodes_pathup.get1();
        // Drops the repeated item tag, so "playlist.items.song" becomes "playlist.items".
        val pathup = removeLastSegment(nodes_pathup.get2());
        val relativePathSegments = metadataMap.removeRootPath(pathup);

        val count = nodeList.getLength();
        val metaMapper = new SnapshotXmlMapper(relativePathSegments);
        return Stream.range(0, count)
                .map(nodeList::item)
                .map(Element.class::cast)
                .map(metaMapper::buildSnapshot);
    }

    /**
     * Example: path "playlist.items.song.title". The root tag is "playlist", "items" matches once,
     * "song" matches three times, so the walk stops with partialPathIndex=3 and "title" is checked
     * under the first song. The result is those three nodes with "playlist.items.song".
     * getElementsByTagName searches all descendants, not just children. The path needs at least
     * two segments. If the path runs out while each level has one match, a one-item list is
     * returned.
     */
    static Tuple2<NodeList, String> findXmlArray(Document parsedDoc, List<String> fullPathSegments) {
        Element nextElement = parsedDoc.getDocumentElement();
        if (!nextElement.getTagName().equals(fullPathSegments.get(0))) {
            throw LangUtils.error("path mismatch: expected:" + fullPathSegments.get(0) + ", found:"
                    + nextElement.getTagName());
        }

        NodeList nextNodes = null;
        boolean moreKeysLeft = true;
        int nodesFound = 0;
        int partialPathIndex = 1;
        while (moreKeysLeft) {
            String nextKey = fullPathSegments.get(partialPathIndex);
            nextNodes = nextElement.getElementsByTagName(nextKey);
            nodesFound = nextNodes.getLength();
            partialPathIndex = partialPathIndex + 1;
            // Descent ends when a tag has zero or several matches, or the path is used up.
            moreKeysLeft = nodesFound == 1 && partialPathIndex < fullPathSegments.size();
            nextElement = (Element) nextNodes.item(0);
        }
        if (nodesFound > 0 && isRemainingPathOkay(nextNodes, fullPathSegments, partialPathIndex)) {
            return Tuple.of(nextNodes, Joiner.on(".").join(fullPathSegments.subList(0, partialPathIndex)));
        } else {
            throw LangUtils.error("Not found array");
        }
    }

    /**
     * Only the first node of each level is inspected; each remaining segment must have at least
     * one match beneath it.
     */
    static boolean isRemainingPathOkay(NodeList nextNodes, List<String> fullPathSegments, int partialPathIndex) {
        NodeList next = nextNodes;
        boolean allExists = true;
        for (; allExists && partialPathIndex < fullPathSegments.size(); partialPathIndex++) {
            String nextKey = fullPathSegments.get(partialPathIndex);
            next = ((Element)next.item(0)).getElementsByTagName(nextKey);
            allExists = next.getLength() > 0;
        }

        return allExists;
    }

    /**
     * "a.b.c" gives "a.b", and a single segment "a" gives "".
     */
    static String removeLastSegment(String pathup) {
        List<String> lpathup = Splitter.on('.').splitToList(pathup);
        int lastIndex = lpathup.size() - 1;
        return Joiner.on('.').join(lpathup.subList(0, lastIndex));
    }
}
