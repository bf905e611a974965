/*
 * Picks how Retrofit turns HTTP response bodies into this API's XML-backed types by matching the
 * declared return type exactly. Each match yields a converter that deserializes the body. Request
 * bodies are never supported, and path and query values use Retrofit's default string conversion.
 */
package com.calravel.rbm.api;

import com.calravel.commons.lang.LangUtils;
import com.calravel.pma.common.rbm.entity.Station;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import javax.annotation.Nullable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class DataConverterFactory extends Converter.Factory {

    @Nullable
    @Override public Converter<ResponseBody, ?> responseBodyConverter(
            Type type, Annotation[] annotations, Retrofit retrofit) {

        if (type == OnDemandOverview.class)
            return new OnDemandOverviewResponseConverter();
        if (type == Station.class)
            return new StationResponseConverter();
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) type;
            // Only a plain List<Station> matches, so a wildcard such as List<? extends Station>
            // falls through to the error below.
            if (parameterized.getRawType() == List.class &&
                    parameterized.getActualTypeArguments()[0] == Station.class)
                return new StationGroupResponseConverter();
        }
        // Throwing instead of returning null stops Retrofit from asking any later factory, so an
        // unsupported return type fails as soon as its converter is looked up.
        throw LangUtils.error(type.toString());
    }

    @Nullable
    @Override public Converter<?, RequestBody> requestBodyConverter(
            Type type, Annotation[] parameterAnnotations,
            Annotation[] methodAnnotations, Retrofit retrofit) {

        throw LangUtils.error(type.toString());
    }

    @Nullable
    @Override public Converter<?, String> stringConverter(
            Type type, Annotation[] annotations, Retrofit retrofit) {

        // The base factory returns null here, so Retrofit falls back to toString for @Path and
        // @Query values, including each Codec in an array.
        return super.stringConverter(type, annotations, retrofit);
    }
}
