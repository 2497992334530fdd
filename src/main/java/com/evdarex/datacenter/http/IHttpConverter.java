/*
 * Turns a string Retrofit response into a typed result, or throws ApiException.
 */
package com.evdarex.datacenter.http;

import com.evdarex.datacenter.http.exceptions.ApiException;

import retrofit2.Response;

public interface IHttpConverter<T> {
    T convert(Response<String> response, HttpBuilder builder) throws ApiException;
}
