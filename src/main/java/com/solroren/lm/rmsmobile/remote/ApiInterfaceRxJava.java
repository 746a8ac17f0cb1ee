/*
 * Declares two server calls that each post a map of form fields and emit the raw response as an
 * RxJava Observable, so they work only on a client with the RxJava call adapter, such as
 * ApiClientRxJava.
 */
package com.solroren.lm.rmsmobile.remote;

import java.util.HashMap;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit service of the RMS server whose calls are RxJava Observables
 */

public interface ApiInterfaceRxJava {

    @FormUrlEncoded
    @POST("jqx_api_getdata.php")
    Observable<ResponseBody> loadSiteList(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("jqx_getattendance1.php")
    Observable<ResponseBody> readMROvertime(@FieldMap HashMap<String, String> params);
}
