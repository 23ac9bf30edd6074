/*
 * Converts Retrofit response bodies into org.json JSONObject values with one shared, stateless
 * converter that reads the whole body as text.
 */
package com.dradano.server.library.server.api;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;

class ConverterFactoryJSON extends Converter.Factory {

    private static final Converter<ResponseBody, JSONObject> CONVERTER = value -> {
        try {
            return new JSONObject(value.string());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    };

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(
            Type type,
            Annotation[] annotations,
            Retrofit retrofit
    ) {
        // Returning null for any other type makes Retrofit ask its next converter factory; a
        // malformed body fails the call with an IOException.
        return JSONObject.class.equals(type) ? CONVERTER : null;
    }

}
