/*
 * Retrofit GET to any full URL with query parameters, emitted once as the string response.
 */
package com.evdarex.third.http;

import io.reactivex.Single;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiService {
    @GET
    Single<Response<String>> get(@Url String url, @QueryMap Map<String, String> map);
}
