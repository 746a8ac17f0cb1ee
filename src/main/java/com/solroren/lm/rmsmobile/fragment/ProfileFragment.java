/*
 * Shows the profile returned for AppInfo.eid and offers password change, feedback and logout.
 * After the view is created, a photo cached as Base64 in the PREFS_PHOTO preferences is painted
 * first. The fragment then asks the server through Retrofit for the profile and fills the name,
 * nik, contact, position and authority text views. A non-empty photo link is fetched by Picasso
 * and re-encoded as JPEG Base64; when the link differs from the cached one, the image is written
 * back to that cache, with sh_propic and sh_image carrying the cache values between these steps.
 * Logout first asks for confirmation, then clears the app preferences and restarts at the login
 * screen.
 */
package com.solroren.lm.rmsmobile.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.solroren.lm.rmsmobile.ChangePasswordActivity;
import com.solroren.lm.rmsmobile.FeedbackActivity;
import com.solroren.lm.rmsmobile.R;
import com.solroren.lm.rmsmobile.login.LoginActivity;
import com.solroren.lm.rmsmobile.remote.ApiClient;
import com.solroren.lm.rmsmobile.remote.ApiInterface;
import com.solroren.lm.rmsmobile.utilities.AppInfo;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.annotation.Nullable;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFragment extends Fragment {

    private static final String TAG = ProfileFragment.class.getSimpleName();

    /**
     * Set in onAttach and used as the Context for preferences, dialogs, intents and Picasso.
     */
    private AppCompatActivity mActivity;

    /**
     * Bytes decoded from sh_image for the most recently stored photo.
     */
    private byte[] byte_image;
    /**
     * Base64 JPEG and link of the cached photo. Both are loaded in onViewCreated and reloaded
     * after a new photo is stored; picassoProfile compares each incoming link with sh_propic.
     */
    private String sh_image;
    private String sh_propic;
    // Picasso holds its Target only weakly, so the photo's Target is kept here until it is loaded.
    private Target photoTarget;

    private RelativeLayout rootView;
    /**
     * These views are filled by initView and stay null until onCreateView has run.
     */
    CircleImageView profileImage;
    TextView nameText;
    TextView nikText;
    TextView emailText;
    TextView mobileText;
    TextView telephoneText;
    TextView positionText;
    TextView authorityText;
    private RelativeLayout buttonLogout;

    private LinearLayout linearChangePassword;
    private LinearLayout linearSendFeedback;
    /**
     * Replaced on every dialogOpenLogout call, so logout() dismisses whichever dialog was created
     * last.
     */
    private AlertDialog dialogLogout;

    /**
     * Builds a fresh confirmation dialog from the dialog_delete layout, swapping in the exit icon
     * and a logout message. The transparent window background leaves only the inflated layout's
     * own background visible. No cancels the dialog and Yes runs logout().
     */
    private void dialogOpenLogout(){
        AlertDialog.Builder build = new AlertDialog.Builder(mActivity);
        View view = getLayoutInflater().inflate(R.layout.dialog_delete,null);

        final TextView no = view.findViewById(R.id.No);
        final TextView yes = view.findViewById(R.id.Yes);
        final ImageView imageView = view.findViewById(R.id.imageLogout);
        final TextView message = view.findViewById(R.id.tvMessage);
        imageView.setImageDrawable(mActivity.getDrawable(R.drawable.ic_exit_red_24dp));
        message.setText("Are you sure you want to logout ?");

        build.setView(view);
        dialogLogout = build.create();

        dialogLogout.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogLogout.show();
        no.setOnClickListener(view1 -> dialogLogout.cancel());
        yes.setOnClickListener(view12 -> logout());


    }

    /**
     * Must run before onViewCreated or the network callback touch these fields; onCreateView calls
     * it right after inflating.
     */
    private void initView(View v) {
        rootView = v.findViewById(R.id.rootView);
        nameText = v.findViewById(R.id.tvName);
        nikText = v.findViewById(R.id.tvNik);
        emailText = v.findViewById(R.id.tvEmail);
        mobileText = v.findViewById(R.id.tvMobile);
        telephoneText = v.findViewById(R.id.tvTelephone);
        positionText = v.findViewById(R.id.tvPosition);
        authorityText = v.findViewById(R.id.tvAuthority);
        profileImage = v.findViewById(R.id.ivProfile);
        linearChangePassword = v.findViewById(R.id.linear_change_password);
        linearSendFeedback = v.findViewById(R.id.linear_send_feedback);
        buttonLogout = v.findViewById(R.id.buttonLogout);
    }

    /**
     * Erases every entry of the AppInfo.PREFS_NAME preferences, closes the dialog, and pops the
     * whole back stack (a null name with POP_BACK_STACK_INCLUSIVE pops every entry) before opening
     * LoginActivity.
     */
    private void logout() {
        SharedPreferences settings = mActivity.getSharedPreferences(AppInfo.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        // apply() clears the in-memory copy at once and writes to disk in the background.
        editor.apply();

        dialogLogout.dismiss();
        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Intent intent = new Intent(mActivity, LoginActivity.class);
        // CLEAR_TASK together with NEW_TASK finishes the task's existing activities, so
        // LoginActivity becomes the only screen and Back cannot return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }



    /**
     * Downloads the photo, scaled to 200x200 pixels with no fade, into a Target rather than an
     * ImageView, so the bitmap can be cached before it is shown.
     */
    private void picassoProfile(String imagesLink){

        Picasso.with(mActivity)
                .load(imagesLink)
                .noFade()
                .resize(200, 200)
                .into(photoTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // Quality 100 keeps JPEG loss lowest. NO_WRAP yields Base64 without line
                        // breaks, and the same flag is used whenever this text is decoded.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        byte[] b = baos.toByteArray();
                        String base64 = Base64.encodeToString(b, Base64.NO_WRAP);

                        // Cache the photo only when the link changed or nothing is cached yet
                        if (!sh_propic.equals(imagesLink) || sh_propic.isEmpty()) {

                            // Example: with link A cached and link B arriving, B and its Base64
                            // are stored and shown. If A arrives again, nothing is written and the
                            // bitmap painted from cache in onViewCreated stays.
                            SharedPreferences setting = mActivity.getSharedPreferences("PREFS_PHOTO", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = setting.edit();
                            editor.putString("sh_propic", imagesLink);
                            editor.putString("sh_image", base64);
                            editor.apply();

                            // apply() updates the in-memory preferences immediately, so this
                            // read-back already returns the values just put, before the disk write
                            // finishes.
                            SharedPreferences settings = mActivity.getSharedPreferences("PREFS_PHOTO", Context.MODE_PRIVATE);
                            sh_image = settings.getString("sh_image", "");
                            sh_propic = settings.getString("sh_propic", "");

                            // The decode runs on the re-encoded JPEG, so the view shows the cached
                            // copy rather than the bitmap Picasso delivered.
                            byte_image = Base64.decode(sh_image, Base64.NO_WRAP);
                            Bitmap bmp = BitmapFactory.decodeByteArray(byte_image, 0, byte_image.length);
                            profileImage.setImageBitmap(bmp);
                        }
                    }

                    // Failures and the placeholder stage are ignored, leaving whatever image the
                    // view already shows.
                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                });

    }

    /**
     * Sends the profile request for AppInfo.eid, with "true" as the first argument, and parses the
     * body as a JSON array of profile objects. Retrofit on Android delivers these callbacks on the
     * main thread, so the views are set directly.
     */
    private void retrofitReadProfil() {
        ApiInterface apiService;
        apiService = ApiClient.getClient().create(ApiInterface.class);
        apiService.realTime("true", AppInfo.eid).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                String jsonData;
                // A null body, as with an unsuccessful response, skips all updates and leaves the
                // views unchanged.
                if (response.body() != null) {
                    try {
                        jsonData = response.body().string();
                        JSONArray Jarray = new JSONArray(jsonData);

                        // Every element writes the same views, so with several elements the last
                        // one wins, and an empty array changes nothing.
                        for (int i = 0; i < Jarray.length(); i++) {
                            JSONObject object = Jarray.getJSONObject(i);

                            // getString throws JSONException when a key is missing, which jumps to
                            // the catch below and skips the remaining fields and elements. A JSON
                            // null arrives as the text "null", hence the checks that follow.
                            String propic = object.getString("propic");
                            String empName = object.getString("employee_name");
                            String authority = object.getString("authority");
                            String nik = object.getString("nik");
                            String position = object.getString("position");
                            String email = object.getString("emailadd");
                            String mobile = object.getString("phone_mobile");
                            String telp = object.getString("phone_home");

                            // An empty link shows the bundled default picture instead of starting
                            // a download.
                            if (propic.isEmpty()) {
                                profileImage.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.man));
                            } else {
                                picassoProfile(propic);
                            }

                            // Each text falls back to "-" for the text "null" or an empty value;
                            // for example, a null phone_home shows "-".
                            if (empName.equals("null") || empName.isEmpty()) {
                                nameText.setText("-");
                            } else {
                                nameText.setText(empName);
                            }

                            if (authority.equals("null") || authority.isEmpty()){
                                authorityText.setText("-");
                            } else {
                                authorityText.setText(authority);
                            }

                            if (nik.equals("null") || nik.length() <= 0 ) {
                                nikText.setText("-");
                            } else {
                                nikText.setText(nik);
                            }

                            if (position.equals("null") || position.length() <= 0) {
                                positionText.setText("-");
                            } else {
                                positionText.setText(position);
                            }
                            if (email.equals("null") || email.length() <= 0) {
                                emailText.setText("-");
                            } else {
                                emailText.setText(email);
                            }

                            if (mobile.equals("null") || mobile.length() <= 0) {
                                mobileText.setText("-");
                            } else {
                                mobileText.setText(mobile);
                            }

                            if (telp.equals("null") || telp.length() <= 0) {
                                telephoneText.setText("-");
                            } else {
                                telephoneText.setText(telp);
                            }
                        }

                    } catch (IOException | JSONException e) {
                        // Read and parse failures are only logged; views set before the failure
                        // keep their new text.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // On a network or conversion failure, a connection notice appears on rootView and
                // the current view contents are kept.
                Snackbar.make(rootView, R.string.notification_con, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity is not an AppCompatActivity.
        mActivity = (AppCompatActivity) context;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View v = inflater.inflate(R.layout.fragment_profil, container, false);

        initView(v);

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Show the cached photo first, then refresh from the server
        SharedPreferences settings = mActivity.getSharedPreferences("PREFS_PHOTO", Context.MODE_PRIVATE);
        // Both keys default to empty strings, and picassoProfile writes the link and the image
        // together.
        sh_image = settings.getString("sh_image", "");
        sh_propic = settings.getString("sh_propic", "");

        byte[] cachedImage = Base64.decode(sh_image, Base64.NO_WRAP);

        // The bitmap is drawn only when a link has been cached; otherwise the layout's own image
        // stays.
        if (!sh_propic.isEmpty()) {
            Bitmap bmp = BitmapFactory.decodeByteArray(cachedImage, 0, cachedImage.length);
            profileImage.setImageBitmap(bmp);
        }

        // Started after the cache is painted, so a stored photo shows at once and is replaced only
        // when the server returns a different link.
        retrofitReadProfil();

        linearChangePassword.setOnClickListener(v -> startActivity(new Intent(mActivity, ChangePasswordActivity.class)));

        linearSendFeedback.setOnClickListener(v -> startActivity(new Intent(mActivity, FeedbackActivity.class)));

        buttonLogout.setOnClickListener(v -> dialogOpenLogout());

    }
}
