/*
 * Retrofit interface in which every call takes its target through @Url and returns a Single of the
 * raw Retrofit Response, leaving status and body checks to the caller. Text calls yield String
 * bodies, while download and upload yield ResponseBody.
 */
package com.evdarex.datacenter.http;

import io.reactivex.Single;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService
{
    @GET
    Single<Response<String>> get(@Url String url);

    @POST
    Single<Response<String>> post(@Url String url);

    @POST
    Single<Response<String>> post(@Url String url, @Body RequestBody body);

    @POST
    Single<Response<String>> post(@Url String url, @Body MultipartBody body);

    @FormUrlEncoded
    @POST
    Single<Response<String>> post(@Url String url, @FieldMap Map<String, Object> params);

    @Streaming
    @GET
    Single<Response<ResponseBody>> download(@Url String url);

    @PUT
    Single<Response<ResponseBody>> upload(@Url String url, @Body RequestBody body);
}
