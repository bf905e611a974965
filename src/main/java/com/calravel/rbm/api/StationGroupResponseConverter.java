/*
 * Converts a station-group XML response into a list of stations by reading the whole body as a
 * string and binding it to StationList.
 */
package com.calravel.rbm.api;

import com.calravel.commons.serialization.SerDes;
import com.calravel.pma.common.rbm.entity.Station;
import com.calravel.rbm.impl.StationList;

import java.io.IOException;
import java.util.List;

import javax.annotation.Nullable;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class StationGroupResponseConverter implements Converter<ResponseBody, List<Station>> {

    @Nullable
    @Override public List<Station> convert(ResponseBody body) throws IOException {
        return deserializeXml(body.string());
    }

    /**
     * Also callable with a plain XML string. The result is the list held by StationList, which
     * ListResponse never leaves null.
     */
    public static List<Station> deserializeXml(String xml) {
        return SerDes.XML.get().deserialize(xml, StationList.class).getList();
    }
}
