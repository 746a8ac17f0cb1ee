/*
 * Runs the check-in screen. Each batch of location readings reloads the site list, draws nearby
 * sites on the map, and tests each reading against every site's radius. For a reading that is not
 * from a mock provider, the timezone is looked up, and the check-in button appears when that
 * lookup completes. A mock reading is reported to the server and the button is hidden instead.
 * Pressing the button sends the matched site, area flag, GMT offset and timezone id, then reloads
 * the server date and the day's attendance; the steps pass data through fields, so each reads what
 * an earlier callback wrote.
 */
package com.solroren.lm.rmsmobile;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solroren.lm.rmsmobile.interfaces.CheckinView;
import com.solroren.lm.rmsmobile.model.Office;
import com.solroren.lm.rmsmobile.monthly_report.MonthlyReportActivity;
import com.solroren.lm.rmsmobile.remote.ApiClient;
import com.solroren.lm.rmsmobile.remote.ApiInterface;
import com.solroren.lm.rmsmobile.utilities.AppInfo;
import com.solroren.lm.rmsmobile.utilities.GPSTracker;
import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import dmax.dialog.SpotsDialog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.annotation.Nullable;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads the list of sites with their radius; when the user is inside one site, the check-in button is shown.
 * Gets the timezone based on latlng and checks the network for internet access.
 **/
public class CheckinActivity extends AppCompatActivity implements OnMapReadyCallback, LocationListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, CheckinView {

    private String TAG = CheckinActivity.class.getSimpleName();
    /**
     * Hidden in onCreate and after a mock reading; shown by doCheckin whenever a timezone lookup
     * completes.
     */
    @BindView(R.id.buttonCheckin)
    Button buttonCheckin;
    @BindView(R.id.date)
    TextView tv_date;
    @BindView(R.id.time_start)
    TextView tv_time_start;
    @BindView(R.id.time_end)
    TextView tv_time_end;
    @BindView(R.id.tvFirstLocation)
    TextView tv_first_location;
    @BindView(R.id.tvLastLocation)
    TextView tv_last_location;
    /**
     * Tapping it restarts the activity through refreshActivity, which resets all field state.
     */
    @BindView(R.id.fab_refresh)
    FloatingActionButton fab_refresh;
    @BindView(R.id.rootView)
    LinearLayout rootView;
    @BindView(R.id.expandableLayout)
    ExpandableRelativeLayout expandableLayout;
    @BindView(R.id.tvCheckinToolbar)
    TextView tvCheckinClick;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.linear_attendance_record)
    LinearLayout linear_attendance_record;
    @BindView(R.id.fabMyLocation)
    FloatingActionButton buttonMyLocation;
    /**
     * checkNotnullNetwork makes one of screenOnline and screenOffline visible and the other gone.
     */
    @BindView(R.id.screenOnline)
    RelativeLayout screenOnline;
    @BindView(R.id.screenOffline)
    RelativeLayout screenOffline;
    @BindView(R.id.buttonRefresh)
    ImageView ivRefresh;

    private SupportMapFragment mapFragment;
    private GoogleMap map;
    private FusedLocationProviderClient mFusedLocationClient;
    private GoogleApiClient mGoogleApiClient;
    /**
     * A new instance is created on every onResume, and requests and removals both use whatever
     * instance this field holds at that moment.
     */
    private LocationCallback mLocationCallback;
    /**
     * Scratch output for setMarker's distance calls on the main thread; the filter in
     * locationChanged uses its own array for each site instead.
     */
    float[] distanceResults = new float[1];
    /**
     * Every subscription is kept here, and onDestroy disposes them all.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Seconds since the epoch, taken once in onCreate and sent with every timezone lookup made by
     * this instance.
     */
    private String s_timeStamp;
    private double myLat, myLong;
    /**
     * Replaced on each site-list load: cleared first, then refilled row by row, so a parse error
     * partway leaves only the rows read before it.
     */
    private ArrayList<Office> offices;
    private SpotsDialog spotDialog;
    /**
     * The timezone fields are written only when a lookup returns status OK, siteName and inarea
     * are reset and set for each location, and dDate comes from retrofitRealtime; retrofitCheckin
     * and retrofitAttendance send them.
     */
    private String timeZoneName, timeZoneId, rawOffset, siteName, inarea, dDate;
    /**
     * Gives the anonymous callbacks the activity for their toast calls.
     */
    private AppCompatActivity mActivity = this;

    /**
     * Checks connectivity through AppInfo and switches the screens; it retries no request. It runs
     * in onCreate and again on each tap of the refresh image.
     */
    private void checkNotnullNetwork() {
        if (AppInfo.isNetworkAvailable(this)){
            screenOnline.setVisibility(View.VISIBLE);
            screenOffline.setVisibility(View.GONE);
        } else {
            screenOnline.setVisibility(View.GONE);
            screenOffline.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reformats a yyyy-MM-dd string as day without leading zero, full month name and year, using
     * the default locale; returns null when the input does not parse.
     */
    private String convertDateToString(String strD) {
        SimpleDateFormat formatIn = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat formatOut = new SimpleDateFormat("d MMMM yyyy");
        String strDate = null;
        try {
            Date date = formatIn.parse(strD);
            strDate = formatOut.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strDate;
    }

    /**
     * Turns rawOffset, read as seconds, into whole hours with an explicit plus sign for positive
     * values; returns null before any successful timezone lookup.
     */
    private String convertToGMT() {
        String gmt = null;
        if (rawOffset != null) {
            // Integer division truncates toward zero: "25200" gives 7 and "+7", "-18000" gives -5
            // and "-5", "0" gives "0", and "19800" gives 5. parseInt needs a plain integer string.
            int g = Integer.parseInt(rawOffset) / 3600;
            if (g > 0) {
                gmt = "+" + g;
            } else {
                gmt = String.valueOf(g);
            }
        }
        return gmt;
    }

    private void doCheckin() {
        // Each call installs a fresh click listener, replacing the one set by the previous lookup.
        showCheckin();
        buttonCheckin.setOnClickListener(v -> {
            // timeZoneName is set only when a lookup returned status OK, so the button does
            // nothing until one has.
            if (timeZoneName != null){
                retrofitCheckin();
            }
        });
    }

    /**
     * Copies the stored ids and name into static AppInfo fields, which every request here reads; a
     * missing key becomes an empty string.
     */
    private void getSharedUserDetail() {
        SharedPreferences settings = getSharedPreferences(AppInfo.PREFS_NAME, MODE_PRIVATE);
        AppInfo.eid = settings.getString("eid", "");
        AppInfo.fingerprintid = settings.getString("fingerprintid", "");
        AppInfo.employee_name = settings.getString("employee_name", "");
    }

    private void initlocationCallBack() {

        // Each delivered batch starts a new site-list request, so while updates run the list
        // reloads at the update rate.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                retrofitSiteList(locationResult);
            }
        };
    }

    /**
     * On API 18 and above, asks the Location itself; below that, reads the system mock-location
     * setting, which applies to every location rather than this one.
     */
    private Boolean isMock(Location location) {
        Boolean isMock = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            isMock = location.isFromMockProvider();
        } else {
            // Any value other than "0" counts as mock, and so does a missing setting:
            // "0".equals(null) is false, which negates to true.
            isMock = !"0".equals(Settings.Secure.getString(getContentResolver(), "mock_location"));
        }
        return isMock;
    }

    /**
     * Fills the attendance rows from a JSON array; every element overwrites the same views, so the
     * last element is what stays shown.
     */
    private void jsonAttendance(String response) {
        try {
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = (JSONObject) jsonArray.get(i);
                String tIn = json.getString("in");
                String tOut = json.getString("out");
                String inSite = json.getString("in_sitename");
                String outSite = json.getString("out_sitename");
                // set time in
                if (!tIn.isEmpty()) {
                    // "in" and "out" are expected as a date and time separated by a space; only
                    // the second token, the time, is displayed.
                    tIn = tIn.split(" ")[1];
                    tv_time_start.setText(tIn);
                } else {
                    tv_time_start.setText("-");
                }
                // set time out
                if (!tOut.isEmpty()) {
                    tOut = tOut.split(" ")[1];
                    tv_time_end.setText(tOut);
                } else {
                    tv_time_end.setText("-");
                }
                // set location in, out
                if (!inSite.isEmpty()) {
                    // Site names are written only when non-empty, so an empty value leaves the
                    // text that was there before.
                    tv_first_location.setText(inSite);
                }
                if (!outSite.isEmpty()) {
                    tv_last_location.setText(outSite);
                }

            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after offices has been reloaded. For each location in the batch it matches sites, then
     * reports a mock or looks up the timezone, and it rebinds the my-location button to that
     * location.
     */
    private void locationChanged(final LocationResult locationResult) {
        for (final Location location : locationResult.getLocations()) {
            final Double dLat = location.getLatitude();
            final Double dLong = location.getLongitude();

            // Each fix in the batch starts its own stream. The filter runs off the main thread and
            // passes only sites whose distance in metres is strictly below their radius, so a
            // point exactly on the edge counts as outside. A coordinate or radius that does not
            // parse ends the stream in the empty onError, and then neither the mock check nor the
            // timezone lookup runs for that fix. Each fix starts with no site.
            siteName = null;
            inarea = null;
            Observable.fromIterable(offices)
                    .subscribeOn(Schedulers.newThread())
                    .filter(office -> {
                        Double lat = Double.parseDouble(office.getOc_lat());
                        Double lon = Double.parseDouble(office.getOc_long());
                        Double radius = Double.parseDouble(office.getOc_radius());
                        float[] fixDistance = new float[1];
                        Location.distanceBetween(dLat, dLong, lat, lon, fixDistance);
                        // Widens the float distance to Double through its string form, for the
                        // comparison with the parsed radius.
                        Double myRad = Double.parseDouble(String.valueOf(fixDistance[0]));
                        return myRad < radius;
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Office>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            compositeDisposable.add(d);
                        }

                        @Override
                        public void onNext(Office office) {
                            // When several sites contain the fix, the last one in list order sets
                            // siteName.
                            inarea = "1";
                            siteName = office.getOc_site();
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                            // Runs only after every site has passed through the filter, so
                            // siteName and inarea are final for this location before the timezone
                            // lookup or mock report starts.
                            if (isMock(location)) {
                                processTheMock();
                            } else {
                                retrofitTimezone(dLat, dLong);
                            }
                            // Updates stop after each location's stream completes; they resume
                            // only when startLocationUpdates runs again, from onResume or
                            // onConnected.
                            stopLocationUpdates();
                        }
                    });

            final LatLng latLngMyLoc = new LatLng(dLat, dLong);
            // The listener is replaced for every location, so after a batch it targets the last
            // one. The map is fetched again on every tap.
            buttonMyLocation.setOnClickListener(v -> mapFragment.getMapAsync(googleMap -> {
                map = googleMap;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On Android M and above, the camera moves only when fine location permission
                    // is granted; below M it moves unconditionally.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        map.moveCamera(CameraUpdateFactory.newLatLng(latLngMyLoc));
                        map.animateCamera(CameraUpdateFactory.zoomTo(17));
                    }
                } else {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLngMyLoc));
                    map.animateCamera(CameraUpdateFactory.zoomTo(17));
                }
            }));
        }
    }

    private void processTheMock() {
        // Sends the report and shows a snackbar that stays until dismissed. The button is then
        // hidden, and the timezone lookup is skipped for this location.
        retrofitAddDetectedFakeGPS();
        Snackbar.make(rootView, "We detected the use of fake GPS application. As a consequence, we will report this illegal action to HR to be processed accordingly.", Snackbar.LENGTH_INDEFINITE).show();
        hideCheckin();
    }

    private void refreshActivity() {
        // Finishing and restarting with the same intent gives a new instance, so offices, siteName
        // and the timezone fields start empty again.
        finish();
        startActivity(getIntent());
    }

    private void retrofitAddDetectedFakeGPS() {
        HashMap<String, String> params = new HashMap<>();
        params.put("office_coordinate_violation", "true");
        params.put("eid", AppInfo.eid);

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Both callbacks are empty, so neither success nor failure of the report reaches the user.
        apiInterface.fetchFakeResponse(params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
            }
        });
    }

    private void retrofitAttendance() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Sends dDate as held at call time; before retrofitRealtime has parsed a date, it is still
        // null.
        Call<ResponseBody> call = apiInterface.attendance("true", AppInfo.eid, AppInfo.fingerprintid, dDate);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // An HTTP error reply has a null body and returns here, leaving the views
                // unchanged.
                if (response.body() == null) {
                    return;
                }
                try {
                    // Bytes are decoded with the platform default charset before JSON parsing.
                    String responses = new String(response.body().bytes());
                    jsonAttendance(responses);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                AppInfo.showToast(mActivity, "onFailure retrofitAttendance: " + t.getMessage(), 1);
            }
        });
    }

    private void retrofitCheckin() {

        // Computed before the site check. It is null when no timezone lookup has set rawOffset and
        // is sent as is.
        String g = convertToGMT();

        // siteName is null unless the last fix fell inside some site's radius, and without it
        // nothing is sent.
        if (siteName == null){
            AppInfo.showToast(mActivity, "No Site : Out of radius", 0);
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("fr_eid", AppInfo.fingerprintid);
        params.put("ar_eid", AppInfo.eid);
        params.put("inarea", inarea);
        params.put("gmt", g);
        params.put("sitename", siteName);
        params.put("timezone_id", timeZoneId);

        String xx = "getParamsCheckin: " + params;

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Retrofit calls onResponse for any HTTP reply, error codes included, so both refreshes
        // run whenever the server answered.
        apiInterface.checkin(params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // retrofitAttendance here uses the dDate already held; retrofitRealtime calls it
                // again after it has parsed a new date.
                retrofitRealtime();
                retrofitAttendance();
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                AppInfo.showToast(mActivity, "onFailure: retrofitCheckin: " + t.getMessage(), 0);
            }
        });
    }

    /**
     * Shows the dialog unless the activity is finishing, and dismisses it on either outcome. A
     * successful reply sets dDate and the date label, then loads attendance for that date.
     */
    private void retrofitRealtime() {
        if (!isFinishing()) {
            spotDialog.show();
        }
        final ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiInterface.realTime("true", AppInfo.eid);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                spotDialog.dismiss();
                // Expands the record panel before the body check, so it opens even when the reply
                // has no body.
                expandableLayout.expand();
                if (response.body() == null) {
                    return;
                }
                try {
                    String responses = new String(response.body().bytes());
                    JSONArray jsonArray = new JSONArray(responses);
                    // Reads only element 0. An empty array makes get(0) throw JSONException, which
                    // is caught, so neither dDate nor attendance is updated.
                    for (int i = 0; i < 1; i++) {
                        JSONObject json = (JSONObject) jsonArray.get(i);
                        String dateStamp = json.getString("date");
                        String[] dStamp = dateStamp.split(" ");
                        // Keeps the token before the first space of "date", which is the
                        // yyyy-MM-dd form convertDateToString expects.
                        dDate = dStamp[0];
                        tv_date.setText(convertDateToString(dDate));
                        retrofitAttendance();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                    spotDialog.dismiss();
                    Toast.makeText(CheckinActivity.this, "onFailure apiRealtime: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Downloads all sites and converts each row to an Office. onComplete runs after onNext, so
     * drawing and matching see the new list; after onError, neither runs for this batch.
     */
    private void retrofitSiteList(LocationResult locationResult){
        HashMap<String, String> params = new HashMap<>();
        params.put("office_coordinate", "true");

        AppInfo.apiInterfaceRxJava().loadSiteList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                compositeDisposable.add(d);
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try{
                    // Cleared before reading the body, so a failed read leaves offices empty for
                    // the following steps.
                    offices.clear();
                    String string = responseBody.string();
                    JSONArray jsonArray = new JSONArray(string);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String oc_site = object.getString("oc_site");
                        String oc_lat = object.getString("oc_lat");
                        String oc_long = object.getString("oc_long");
                        // getString throws JSONException when a key is missing, which ends the
                        // loop for the remaining rows.
                        String oc_radius = object.getString("oc_radius");

                        Office office = new Office();
                        office.setOc_site(oc_site);
                        office.setOc_lat(oc_lat);
                        office.setOc_long(oc_long);
                        office.setOc_radius(oc_radius);
                        offices.add(office);
                    }

                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                AppInfo.showToast(mActivity, "siteList: " + e.getMessage(), 1);
            }

            @Override
            public void onComplete() {
                // setMarker runs first so the camera and markers follow the newest location, then
                // locationChanged matches every location in the batch.
                setMarker(locationResult);
                locationChanged(locationResult);
            }
        });
    }

    private void retrofitTimezone(double latitude, double longitude) {
        // Formats the coordinates as "latitude,longitude" for the lookup, and reads the key from a
        // string resource.
        String location = latitude + "," + longitude;
        String keyMapPlaces = getString(R.string.map_solroren_api);
        AppInfo.apiInterface().getTimezone(location, s_timeStamp, keyMapPlaces)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String string = responseBody.string();
                            JSONObject objectTz = new JSONObject(string);

                            String status = objectTz.getString("status");
                            // Only status OK updates the three timezone fields. Any other status
                            // shows the returned errorMessage and keeps the earlier values.
                            if (status.equals("OK")) {
                                timeZoneName = objectTz.getString("timeZoneName");
                                timeZoneId = objectTz.getString("timeZoneId");
                                rawOffset = objectTz.getString("rawOffset");
                            } else {
                                String error = objectTz.getString("errorMessage");
                                AppInfo.showToast(mActivity, "Timezone: " + error, 1);
                            }
                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppInfo.showToast(mActivity, "onFailure getTimezone: " + e.getMessage(), 1);
                    }

                    @Override
                    public void onComplete() {
                        // Runs after onNext even when the status was not OK or parsing failed, so
                        // the button appears and relies on timeZoneName being set.
                        doCheckin();
                    }
                });
    }

    private void setMarker(LocationResult locationResult) {
        // Removes earlier markers and circles first, so each batch shows only sites near its last
        // location.
        map.clear();
        Double lat = locationResult.getLastLocation().getLatitude();
        Double lon = locationResult.getLastLocation().getLongitude();
        CameraPosition cameraPos = new CameraPosition.Builder()
                .target(new LatLng(lat, lon))      // Sets the center of the map to the current location
                .zoom(17)
                .build();

        this.map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPos));
        for (int i = 0; i < offices.size(); i++) {
            Office office = offices.get(i);

            String oc_site = office.getOc_site();
            Double oclat = Double.parseDouble(office.getOc_lat());
            Double oclong = Double.parseDouble(office.getOc_long());
            Double ocRad = Double.parseDouble(office.getOc_radius());
            Location.distanceBetween(lat, lon, oclat, oclong, distanceResults);
            Double myRad = Double.parseDouble(String.valueOf(distanceResults[0]));
            // Marks sites whose centre is under 200 metres from the last location, whatever their
            // own radius. A site 150 m away with a 50 m radius is drawn even though the location
            // is outside it.
            if (myRad < 200) {
                LatLng siteLatlong = new LatLng(oclat, oclong);
                map.addMarker(new MarkerOptions()
                        .position(siteLatlong)
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
                        .title(oc_site));
                map.addCircle(new CircleOptions().center(siteLatlong).radius(ocRad)
                        .fillColor(Color.argb(68, 255, 0, 0)).strokeWidth(2).strokeColor(Color.RED));
                // Stops updates as soon as one nearby site is drawn; the loop still draws any
                // other nearby sites.
                stopLocationUpdates();

            }
        }
    }

    private void showLoading() {
        if (spotDialog != null) {
            spotDialog.show();
        }
    }

    private void stopLocationUpdates() {
        // Passes the callback currently held, so a callback replaced by onResume without removal
        // is not removed here.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    protected synchronized void connectGoogleApiClient() {
        // The activity receives the connection events; onConnected then starts location updates.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        mGoogleApiClient.connect();
    }

    @Override
    public void hideCheckin() {
        buttonCheckin.setVisibility(View.GONE);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        startLocationUpdates();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    /**
     * Binds views, loads user details, hides the button, creates the empty site list and dialog,
     * and connects the Google API client. It also wires the map, toolbar and button listeners;
     * location updates start later, from onConnected or onResume.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkin_wms);

        ButterKnife.bind(this);
        // Epoch seconds as a decimal string, for the timezone request's timestamp.
        this.s_timeStamp = Long.valueOf(System.currentTimeMillis() / 1000).toString();

        connectGoogleApiClient();
        getSharedUserDetail();
        hideCheckin();
        offices = new ArrayList<>();

        spotDialog = new SpotsDialog(this, R.style.CustomProgressDialog);
        // The dialog shown here is dismissed by the retrofitRealtime callbacks, which onResume
        // triggers.
        showLoading();

        checkNotnullNetwork();

        ivRefresh.setOnClickListener(v -> {
            checkNotnullNetwork();
        });

        // Construct a FusedLocationProviderClient.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragmentMap);
        // The map arrives in onMapReady. setMarker uses map, so a site list finishing before the
        // map is ready finds it unset.
        mapFragment.getMapAsync(this);

        // Starting coordinates from GPSTracker, stored in myLat and myLong.
        GPSTracker gpsTracker = new GPSTracker(this);
        this.myLat = gpsTracker.getLatitude();
        this.myLong = gpsTracker.getLongitude();

        fab_refresh.setOnClickListener(v -> {
            refreshActivity();
        });

        linear_attendance_record.setOnClickListener(v -> startActivity(new Intent(CheckinActivity.this, MonthlyReportActivity.class)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes every subscription still running. Any disposable added to the container after
        // this is disposed at once by RxJava.
        compositeDisposable.dispose();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        if (mFusedLocationClient != null) {
            stopLocationUpdates();
        }
        if (map != null) {
            map.clear();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // Without fine or coarse location permission, the map keeps its default controls and no
        // my-location layer.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            //Do nothing
            return;
        }
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setMyLocationButtonEnabled(false);
        // Shows the blue device dot; the built-in my-location button is turned off above, and
        // fabMyLocation is used instead.
        map.setMyLocationEnabled(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Remove location updates.
        if (mFusedLocationClient != null) {
            // Stops updates while the screen is hidden; onResume starts them again with a new
            // callback.
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
        if (map != null) {
            // Clears markers and circles; the next site-list load after resume draws them again.
            map.clear();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the server date and attendance on every resume, not only the first.
        retrofitRealtime();
        // Must run before startLocationUpdates, which registers whatever mLocationCallback holds.
        initlocationCallBack();
        // Both fields are set in onCreate, so normally the else branch runs and starts updates
        // directly.
        if (mGoogleApiClient == null || mFusedLocationClient == null) {
            connectGoogleApiClient();

        } else {
            startLocationUpdates();
        }
    }

    @Override
    public void showCheckin() {
        buttonCheckin.setVisibility(View.VISIBLE);
    }

    /**
     * Asks for balanced-power updates every 1000 ms. Nothing is requested without fine location
     * permission, and no message is shown in that case.
     */
    public void startLocationUpdates() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(1000);
        locationRequest.setFastestInterval(1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {

            // Results are delivered on the looper of the calling thread, the main thread when
            // called from the lifecycle or connection callbacks.
            mFusedLocationClient.requestLocationUpdates(locationRequest, mLocationCallback,
                    Looper.myLooper());
        }
    }
}
