/*
 * Fetches warrant records page by page from the loadWOT endpoint, turns each JSON row into a
 * Warrant appended to a list the caller owns, and drives an OTWarrantView for indicators, errors
 * and list display. It also checks form fields for emptiness and builds a timestamp token. The two
 * load methods share the page counter: retrofitLoadFirst resets it to 1, and retrofitLoadWOT sends
 * the current value and then advances it through view.countPage. Requests run asynchronously
 * through Retrofit, so the list and the view change only when a callback fires, after the load
 * method has returned.
 */
package com.solroren.lm.rmsmobile.fragment.wotfragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import com.solroren.lm.rmsmobile.model.Warrant;
import com.solroren.lm.rmsmobile.remote.ApiClient;
import com.solroren.lm.rmsmobile.remote.ApiInterface;
import com.solroren.lm.rmsmobile.utilities.AppInfo;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OTWarrantPresenterImpl implements OTWarrantPresenter {

    private OTWarrantView view;
    /**
     * Page number sent with the next request; starts at 1 and is changed only by the two load
     * methods.
     */
    private int page;
    /**
     * Chooses between setListView and refreshListView after each row appended by retrofitLoadWOT.
     */
    private Boolean isScrolled;
    private static final String TAG = OTWarrantPresenterImpl.class.getSimpleName();

    OTWarrantPresenterImpl(OTWarrantView view) {
        this.page = 1;
        this.isScrolled = false;
        this.view = view;
    }

    /**
     * Formats the current time with pattern yyyyMMddHHmmss, giving 14 digits: a four-digit year,
     * then two each for month, day, 24-hour hour, minute and second. A new SimpleDateFormat is
     * built on each call, so no formatter is shared between threads.
     */
    @Override
    public String getDateToken() {
        String pattern = "yyyyMMddHHmmss";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        return simpleDateFormat.format(new Date());
    }

    /**
     * Hides the floating add button for every position except the exact string "2". For "2"
     * nothing is called, so the button keeps whatever state it had. position must be non-null
     * because equals is called on it.
     */
    @Override
    public void hideButtonAdd(String position) {
        if (!position.equals("2"))
            view.hideFloatAdd();
    }

    /**
     * Checks all five fields without stopping at the first failure, so every empty one gets its
     * error marker in a single pass. For example, an empty wotdesc and spvname with the other
     * three filled trigger setDescriptionError and setSPVNameError and return false. Only length
     * is tested: whitespace-only text passes, and a null argument throws.
     */
    @Override
    public boolean isValidate(String wotdate, String datestart, String dateend, String wotdesc, String spvname) {

        boolean isValid = true;

        if (wotdate.length() <= 0) {
            view.setWOTDateError();
            isValid = false;
        }
        if (datestart.length() <= 0) {
            view.setDateStartError();
            isValid = false;
        }
        if (dateend.length() <= 0) {
            view.setDateEndError();
            isValid = false;
        }
        if (wotdesc.length() <= 0) {
            isValid = false;
            view.setDescriptionError();
        }
        if (spvname.length() <= 0) {
            view.setSPVNameError();
            isValid = false;
        }

        return isValid;
    }

    /**
     * Loads the first page: resets page to 1, requests it, and appends the parsed rows to the
     * given list. The list is not emptied here, so a caller that wants a fresh list clears it
     * first.
     */
    @Override
    public void retrofitLoadFirst(final List<Warrant> warrants) {
        page = 1;

        HashMap<String, String> params = view.getLoadWOTParams(page);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiService.loadWOT(params);
        // Retrofit also calls onResponse for HTTP error statuses; then body() is null and the list
        // error snackbar is shown.
        call.enqueue(new Callback<ResponseBody>() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                // Both indicators are hidden before any parsing, so they go away on every outcome,
                // including the early return and both catch blocks.
                view.hideSwipe();
                view.hideProgressBar();

                try {
                    JSONArray jsonArray;
                    JSONArray rowsArray;

                    ResponseBody body = response.body();
                    if (body == null) {
                        view.showSnackListError();
                        return;
                    }
                    // bytes() reads and consumes the whole body, and the text is decoded with the
                    // platform default charset.
                    String responseCall = new String(body.bytes());
                    Log.d(TAG, "onResponse: Retrofit " + responseCall);

                    // Expected shape: a top-level array of objects, each with TotalRows, which is
                    // only logged, and Rows, which is read as text and parsed again as an array of
                    // records.
                    jsonArray = new JSONArray(responseCall);
                    for (int i = 0; i < jsonArray.length(); i++) {

                        String sizeData;

                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                        String rows = jsonObject.getString("Rows");
                        sizeData = jsonObject.getString("TotalRows");
                        Log.d(TAG, "onResponse: Retrofit Size " + sizeData);

                        rowsArray = new JSONArray(rows);
                        for (int x = 0; x < rowsArray.length(); x++) {

                            JSONObject ottransData = (JSONObject) rowsArray.get(x);

                            // getString throws JSONException when a key is absent, which stops the
                            // remaining rows. Rows already added stay in the list and have already
                            // been handed to the view.
                            String wotcreateby = ottransData.getString("wotcreateby");
                            String wotstart = ottransData.getString("wotstart");
                            String wotend = ottransData.getString("wotend");
                            String day = ottransData.getString("day");
                            String app_one = ottransData.getString("app_one");
                            String app_one_remark = ottransData.getString("app_one_remark");
                            String app_one_status = ottransData.getString("app_one_status");
                            String adddate = ottransData.getString("adddate");
                            String duration = ottransData.getString("duration");
                            String wotdate = ottransData.getString("wotdate");
                            String wotactdate = ottransData.getString("wotactdate");
                            String wotdesc = ottransData.getString("wotdesc");
                            String app_1_id = ottransData.getString("app_1_id");
                            String htoken = ottransData.getString("htoken");
                            String wotid = ottransData.getString("wotid");
                            String nik = ottransData.getString("nik");
                            String isDelete;
                            // The delete flag comes from the signed-in role, not from the row.
                            // Role "2", ignoring case, marks every row "yes" and any other role
                            // marks every row "no". AppInfo.role must be non-null, or
                            // equalsIgnoreCase throws.
                            if (AppInfo.role.equalsIgnoreCase("2")) {
                                isDelete = "yes";
                            } else {
                                isDelete = "no";
                            }

                            // Several server keys land in fields with other names: wotcreateby in
                            // name, wotactdate in date_expired, app_one in name_spv, adddate in
                            // ot_submitdate, app_1_id in wotspvid, htoken in wothtoken and nik in
                            // wotnik.
                            Warrant warrant = new Warrant();

                            warrant.setName(wotcreateby);
                            warrant.setDate_expired(wotactdate);
                            warrant.setWotstart(wotstart);
                            warrant.setWotend(wotend);
                            warrant.setWotdate(wotdate);
                            warrant.setDay(day);
                            warrant.setName_spv(app_one);
                            warrant.setSpv_status(app_one_status);
                            warrant.setSpv_remark(app_one_remark);
                            warrant.setOt_submitdate(adddate);
                            warrant.setOt_duration(duration);
                            warrant.setWotid(wotid);
                            warrant.setWotdesc(wotdesc);
                            warrant.setWotspvid(app_1_id);
                            warrant.setWothtoken(htoken);
                            warrant.setWotnik(nik);
                            warrant.setDelete(isDelete);

                            warrants.add(warrant);
                            // The view gets the same list after every appended row, so a response
                            // with ten rows calls setListView ten times.
                            view.setListView(warrants);
                        }
                    }

                } catch (IOException e) {
                    // Read and parse failures both end in the same list error snackbar as a null
                    // body.
                    e.printStackTrace();
                    view.showSnackListError();
                } catch (JSONException e) {
                    e.printStackTrace();
                    view.showSnackListError();
                }
            }

            // Network failure or a failure to build the request hides both indicators and shows
            // the error snackbar; the list is left unchanged.
            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {

                view.hideSwipe();
                view.hideProgressBar();
                view.showSnackListError();

                Log.d(TAG, "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Loads the page held in page and appends its rows to the list. Unlike retrofitLoadFirst, it
     * does not reset page, hides only the swipe indicator, and only prints read or parse errors
     * without showing them.
     */
    @Override
    public void retrofitLoadWOT(final List<Warrant> warrants) {

        HashMap<String, String> params = view.getLoadWOTParams(page);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiService.loadWOT(params);
        call.enqueue(new Callback<ResponseBody>() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                view.hideSwipe();

                // page advances as soon as any response arrives, before the body is checked, so a
                // null or unparseable body still moves the next request on. For example, with page
                // 1 and countPage returning 2, the next call asks for page 2.
                page = view.countPage(page);

                try {
                    JSONArray jsonArray;
                    JSONArray rowsArray;

                    // A null body here also covers HTTP error statuses, since Retrofit leaves
                    // body() null for them.
                    ResponseBody body = response.body();
                    if (body == null) {
                        view.showSnackListError();
                        return;
                    }
                    String responseCall = new String(body.bytes());

                    jsonArray = new JSONArray(responseCall);
                    for (int i = 0; i < jsonArray.length(); i++) {

                        String sizeData;

                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                        String rows = jsonObject.getString("Rows");
                        sizeData = jsonObject.getString("TotalRows");
                        Log.d(TAG, "onResponse: Retrofit Size " + sizeData);

                        rowsArray = new JSONArray(rows);
                        for (int x = 0; x < rowsArray.length(); x++) {

                            JSONObject ottransData = (JSONObject) rowsArray.get(x);

                            String wotcreateby = ottransData.getString("wotcreateby");
                            String wotstart = ottransData.getString("wotstart");
                            String wotend = ottransData.getString("wotend");
                            String day = ottransData.getString("day");
                            String app_one = ottransData.getString("app_one");
                            String app_one_remark = ottransData.getString("app_one_remark");
                            String app_one_status = ottransData.getString("app_one_status");
                            String adddate = ottransData.getString("adddate");
                            String duration = ottransData.getString("duration");
                            String wotdate = ottransData.getString("wotdate");
                            String wotactdate = ottransData.getString("wotactdate");
                            String wotdesc = ottransData.getString("wotdesc");
                            String app_1_id = ottransData.getString("app_1_id");
                            String htoken = ottransData.getString("htoken");
                            String wotid = ottransData.getString("wotid");
                            String nik = ottransData.getString("nik");
                            String isDelete;
                            if (AppInfo.role.equalsIgnoreCase("2")) {
                                isDelete = "yes";
                            } else {
                                isDelete = "no";
                            }

                            Warrant warrant = new Warrant();

                            warrant.setName(wotcreateby);
                            warrant.setDate_expired(wotactdate);
                            warrant.setWotstart(wotstart);
                            warrant.setWotend(wotend);
                            warrant.setWotdate(wotdate);
                            warrant.setDay(day);
                            warrant.setName_spv(app_one);
                            warrant.setSpv_status(app_one_status);
                            warrant.setSpv_remark(app_one_remark);
                            warrant.setOt_submitdate(adddate);
                            warrant.setOt_duration(duration);
                            warrant.setWotid(wotid);
                            warrant.setWotdesc(wotdesc);
                            warrant.setWotspvid(app_1_id);
                            warrant.setWothtoken(htoken);
                            warrant.setWotnik(nik);
                            warrant.setDelete(isDelete);

                            warrants.add(warrant);

                            // With isScrolled false, as the constructor sets it, each added row
                            // calls refreshListView instead of passing the list again through
                            // setListView.
                            if (isScrolled) {
                                view.setListView(warrants);
                                isScrolled = true;
                            } else {
                                view.refreshListView();
                            }
                        }
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Only the swipe indicator is hidden. page stays as it was, because countPage runs
            // only in onResponse, so a retry asks for the same page.
            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {

                view.hideSwipe();
                view.showSnackListError();

                Log.d(TAG, "onFailure: " + t.getMessage());
            }
        });
    }

    @Override
    public void hideButtonClear(List<Warrant> warrants) {
    }

}
