/*
 * Declares the server's endpoints for Retrofit: each method names a PHP script and sends its
 * arguments as form fields, either one by one or as a whole map. Every answer comes back as an
 * unparsed ResponseBody for the caller to read, so no converter factory is needed. Several methods
 * post to the same jqx_api_getdata.php and differ only in the fields they send. Plain methods
 * return a Call to execute or enqueue. getTimezone alone returns an Observable, so it needs a
 * client with the RxJava call adapter, as AppInfo.apiInterface supplies.
 */
package com.solroren.lm.rmsmobile.remote;

import java.util.HashMap;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit service of the RMS server: form-encoded POSTs, each answered with raw JSON
 */

public interface ApiInterface {

    @FormUrlEncoded
    @POST("login.php")
    Call<ResponseBody> login(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("jqx_api_getdata.php")
    Call<ResponseBody> fetchFakeResponse(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("checkin.php")
    Call<ResponseBody> checkin(@FieldMap HashMap<String, String> params);

    /**
     * Four named fields go into one form body, and Retrofit leaves out any field whose argument is
     * null.
     */
    @FormUrlEncoded
    @POST("jqx_api_getdata.php")
    Call<ResponseBody> attendance(@Field("attendance") String attendance,
                                  @Field("eid") String eid,
                                  @Field("fingerprintid") String fingerprintid,
                                  @Field("date") String date);

    @FormUrlEncoded
    @POST("jqx_api_getdata.php")
    Call<ResponseBody> realTime(@Field("realtime") String realtime, @Field("eid") String eid);

    @FormUrlEncoded
    @POST("jqx_api_getdata.php")
    Call<ResponseBody> readAttendanceRecord(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("jqx_getactualot.php")
    Call<ResponseBody> loadAOT(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("jqx_api_getdata.php")
    Call<ResponseBody> listWOTForAOT(@FieldMap HashMap<String, String> params);

    /**
     * Sends the same two fields as deleteWOT but to deleteexception.php; ActualOvertimeTest posts
     * a list row's AOT id as accountid here.
     */
    @FormUrlEncoded
    @POST("deleteexception.php")
    Call<ResponseBody> deleteAOT(@Field("eid") String eid, @Field("accountid") String accountid);

    @FormUrlEncoded
    @POST("jqx_getwot.php")
    Call<ResponseBody> loadWOT(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("savecreatewot.php")
    Call<ResponseBody> addWarrant(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("deletewot.php")
    Call<ResponseBody> deleteWOT(@Field("eid") String eid, @Field("accountid") String accountid);

    /**
     * Here and in the next two methods the field's name, spv_list, hod_list or employee_list, is
     * what differs between the requests to jqx_api_getdata.php.
     */
    @FormUrlEncoded
    @POST("jqx_api_getdata.php")
    Call<ResponseBody> listSPV(@Field("spv_list") String spvList);

    @FormUrlEncoded
    @POST("jqx_api_getdata.php")
    Call<ResponseBody> listHOD(@Field("hod_list") String hodList);

    @FormUrlEncoded
    @POST("jqx_api_getdata.php")
    Call<ResponseBody> listEmployee(@Field("employee_list") String employeeList);

    @FormUrlEncoded
    @POST("jqx_getbta.php")
    Call<ResponseBody> loadBTA(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("jqx_getbtr.php")
    Call<ResponseBody> loadBTR(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("jqx_getclaim.php")
    Call<ResponseBody> loadClaim(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("jqx_getexceptional.php")
    Call<ResponseBody> loadExceptional(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("jqx_getleave.php")
    Call<ResponseBody> loadLeave(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("jqx_getmonthly.php")
    Call<ResponseBody> loadMonthly(@FieldMap HashMap<String, String> params);

    /**
     * Sent as a GET with query parameters, not a form. The path is relative, so it resolves
     * against PRE_URL like every other endpoint.
     */
    @GET("maps/api/timezone/json")
    Observable<ResponseBody> getTimezone(@Query("location") String location,
                                         @Query("timestamp") String timestamp,
                                         @Query("key") String key);
}
