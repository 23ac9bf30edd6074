/*
 * Retrofit API with one GET of "packages" returning a JSONObject body.
 */
package com.dradano.server.library.server.api;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.GET;

public interface DradanoService {
    @GET("packages")
    Call<JSONObject> get();
}
