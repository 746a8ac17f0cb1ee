/*
 * Builds the home screen: the profile header and a grid of buttons that each open another
 * activity. onCreate copies the stored user details from prefsHelper into the static AppInfo
 * fields, and onCreateView then reads those fields. It uses them to show the name, email and
 * profile picture, and to hide buttons by role. This order matters because the view reads
 * AppInfo.role and AppInfo.propic, which are only loaded in onCreate. Each click handler builds an
 * explicit Intent from the host activity captured in onAttach.
 */
package com.solroren.lm.rmsmobile.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.solroren.lm.rmsmobile.BaseFragment;
import com.solroren.lm.rmsmobile.CheckinActivity;
import com.solroren.lm.rmsmobile.ClaimActivity;
import com.solroren.lm.rmsmobile.OvertimeActivity2;
import com.solroren.lm.rmsmobile.R;
import com.solroren.lm.rmsmobile.TimesheetActivity;
import com.solroren.lm.rmsmobile.TravelActivity;
import com.solroren.lm.rmsmobile.monthly_report.MonthlyReportActivity;
import com.solroren.lm.rmsmobile.utilities.AppInfo;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import javax.annotation.Nullable;

public class HomeFragment extends BaseFragment {

    private static final String TAG = HomeFragment.class.getSimpleName();
    /**
     * Host activity captured in onAttach; it is the Context for every Intent built here and for
     * the Picasso load.
     */
    private AppCompatActivity mActivity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is hosted by anything other than an
        // AppCompatActivity.
        mActivity = (AppCompatActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Must run before onCreateView, since the view setup reads the AppInfo fields filled here.
        super.onCreate(savedInstanceState);

        // Get the value from the shared prefs
        getSharedInject();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with attachToRoot false so the fragment manager adds the view to the container
        // itself.
        View view = inflater.inflate(R.layout.fragment_home2, container, false);

        RelativeLayout buttonOvertime = view.findViewById(R.id.buttonOvertime);
        RelativeLayout buttonTimesheet = view.findViewById(R.id.buttonTimesheet);
        RelativeLayout buttonTravel = view.findViewById(R.id.buttonTravel);
        RelativeLayout buttonClaim = view.findViewById(R.id.buttonClaim);
        RelativeLayout buttonMonthlyReport = view.findViewById(R.id.buttonMonthlyReport);
        RelativeLayout buttonCheckin = view.findViewById(R.id.buttonCheckin);

        TextView tvName = view.findViewById(R.id.tvName);
        TextView tvAuthority = view.findViewById(R.id.tvAuthority);


        CircleImageView imageView = view.findViewById(R.id.ivProfil);
        // Runs after onCreate, so AppInfo.propic already holds the stored value.
        setImageProfile(imageView);

        // Variable for us to display
        tvName.setText(AppInfo.employee_name);
        // The authority text view shows the email address, not AppInfo.authority.
        tvAuthority.setText(AppInfo.emailadd);

        // Call method the check the user role
        roleException(buttonMonthlyReport, buttonCheckin);

        // Call method for button click
        overtimeClick(buttonOvertime);
        timesheetClick(buttonTimesheet);
        travelClick(buttonTravel);
        claimClick(buttonClaim);
        // Listeners are still attached when roleException has hidden these buttons, but a GONE
        // view gets no clicks.
        monthlyReportClick(buttonMonthlyReport);
        attendanceClick(buttonCheckin);

        return view;
    }

    /**
     * This method function to start the check in activity
     *
     * @param button
     */
    private void attendanceClick(RelativeLayout button) {
        // The Intent is built on each click from the current mActivity, and startActivity is
        // called through the fragment.
        button.setOnClickListener(view -> {
            Intent intent = new Intent(mActivity, CheckinActivity.class);
            startActivity(intent);
        });
    }

    /**
     * Start the claim activity
     *
     * @param button
     */
    private void claimClick(RelativeLayout button) {
        button.setOnClickListener(view -> {
            Intent intent = new Intent(mActivity, ClaimActivity.class);
            startActivity(intent);
        });
    }

    /**
     * Retrieve data from the shared preferences
     */
    private void getSharedInject() {
        // Each value is written into a static AppInfo field, so other screens reading AppInfo see
        // these values. The key "classtype" is stored into lg_classtype; the other keys match
        // their field names.
        AppInfo.employee_name = prefsHelper.getData("employee_name");
        AppInfo.phone_mobile = prefsHelper.getData("phone_mobile");
        AppInfo.phone_home = prefsHelper.getData("phone_home");
        AppInfo.emailadd = prefsHelper.getData("emailadd");
        AppInfo.authority = prefsHelper.getData("authority");
        AppInfo.eid = prefsHelper.getData("eid");
        AppInfo.nik = prefsHelper.getData("nik");
        AppInfo.fingerprintid = prefsHelper.getData("fingerprintid");
        AppInfo.propic = prefsHelper.getData("propic");
        AppInfo.role = prefsHelper.getData("role");
        AppInfo.lg_classtype = prefsHelper.getData("classtype");
    }

    /**
     * Start the Monthly report activity click
     *
     * @param button
     */
    private void monthlyReportClick(RelativeLayout button) {
        button.setOnClickListener(view1 -> {
            Intent intent = new Intent(mActivity, MonthlyReportActivity.class);
            startActivity(intent);
        });
    }

    /**
     * Start the overtime activity via the button
     *
     * @param button
     */
    private void overtimeClick(RelativeLayout button) {
        button.setOnClickListener(view1 -> {
            Intent intent = new Intent(mActivity, OvertimeActivity2.class);
            startActivity(intent);
        });
    }

    /**
     * Only the exact string "2" keeps both buttons; a role such as "1" or "02" hides them. GONE
     * also removes them from layout, so the remaining buttons close the gap.
     */
    private void roleException(RelativeLayout monthlyReportButton, RelativeLayout checkinButton) {
        /**
         * This method function to check the role of user.
         * Unless the role equals "2", the monthly report and
         * check in buttons are hidden.
         */

        if (!AppInfo.role.equals("2")) {
            monthlyReportButton.setVisibility(View.GONE);
            checkinButton.setVisibility(View.GONE);
        }
    }

    /**
     * Load the profile picture into ImageView
     *
     * @param imageView
     */
    private void setImageProfile(ImageView imageView) {
        // A non-empty URL is fetched by Picasso, decoded at 200x200 pixels and shown without the
        // fade-in. An empty value shows the bundled man drawable instead.
        if (!AppInfo.propic.isEmpty()) Picasso.with(mActivity)
                .load(AppInfo.propic)
                .resize(200, 200)
                .noFade()
                .into(imageView);

        else imageView.setImageResource(R.drawable.man);
    }

    /**
     * Start the activity on the click of button
     *
     * @param view
     */
    private void timesheetClick(RelativeLayout view) {
        view.setOnClickListener(view1 -> {
            Intent intent = new Intent(mActivity, TimesheetActivity.class);
            startActivity(intent);
        });
    }

    /**
     * Start the activity on the click of button
     *
     * @param view
     */
    private void travelClick(RelativeLayout view) {
        view.setOnClickListener(view1 -> {
            Intent intent = new Intent(mActivity, TravelActivity.class);
            startActivity(intent);
        });
    }
}
