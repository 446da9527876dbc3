/*
 * Declares the Retrofit calls as RxJava Observables of raw ResponseBody, leaving parsing to the
 * caller. Every method except postResultll takes its target through @Url, which overrides the
 * empty path in its annotation, so any path from Api can be passed. The GETs send headers and
 * optional query parameters, the form POSTs send fields, postResultll puts its argument into
 * {action} and sends a raw body, and upload sends one multipart part.
 */
package com.gartazo.driver.netUtls;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiServics {

    @GET("")
    Observable<ResponseBody> getResult(@Url String url, @HeaderMap Map<String,String> headers);

    @GET("")
    Observable<ResponseBody> getResult(@Url String url, @HeaderMap Map<String,String> headers, @QueryMap Map<String,String> fileds);


    @FormUrlEncoded
    @POST("")
    Observable<ResponseBody> postResult(@Url String url,@FieldMap Map<String,Object> filed);

    @FormUrlEncoded
    @POST("")
    Observable<ResponseBody> postResult(@Url String url, @HeaderMap Map<String,String> headers,@FieldMap Map<String,Object> filed);

    @POST("{action}")
    Observable<ResponseBody> postResultll(@Path("action") String url,@Body RequestBody body);

    @Multipart
    @POST("")
    Observable<ResponseBody> upload(@Url String url, @HeaderMap Map<String,String> headers, @Part MultipartBody.Part file);

}
