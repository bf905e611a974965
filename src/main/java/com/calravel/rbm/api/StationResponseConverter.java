/*
 * Turns a single-station XML response into a Station by reading the whole body into a string and
 * passing it to the shared XML deserializer.
 */
package com.calravel.rbm.api;

import com.calravel.commons.serialization.SerDes;
import com.calravel.pma.common.rbm.entity.Station;

import java.io.IOException;

import javax.annotation.Nullable;

import okhttp3.ResponseBody;

import retrofit2.Converter;

class StationResponseConverter implements Converter<ResponseBody, Station> {
    @Nullable @Override public Station convert(ResponseBody body) throws IOException {
        return SerDes.XML.get().deserialize(body.string(), Station.class);
    }
}
