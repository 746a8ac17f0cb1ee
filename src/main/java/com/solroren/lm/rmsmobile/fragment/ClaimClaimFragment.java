/*
 * Shows the stored claims in a list with their summed value, and offers three dialogs: add a claim
 * through a form with a custom date picker, view one claim, and delete several claims at once
 * through a multi-select action mode. Every database use goes through the shared DBAccess, which
 * is opened and closed around each use. After a change, the fragment detaches and reattaches
 * itself, so onCreateView runs again and reloads the list and total from the database. The form's
 * input fields and the chosen category are kept in fields because the confirm handler and
 * isValidate read them after openDialogClaim has returned.
 */
package com.solroren.lm.rmsmobile.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.solroren.lm.rmsmobile.R;
import com.solroren.lm.rmsmobile.adapter.ClaimAdapter;
import com.solroren.lm.rmsmobile.database.DBAccess;
import com.solroren.lm.rmsmobile.model.Claim;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.shawnlin.numberpicker.NumberPicker;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ClaimClaimFragment extends Fragment {

    private String TAG = ClaimClaimFragment.class.getSimpleName();

    private DBAccess dbAccess;

    private AppCompatActivity mActivity;

    private ListView listView;

    private List<Claim> listClaim;
    private ClaimAdapter adapterClaim;
    private Claim claim;

    private String[] arrayCategory;
    /**
     * Set by openDialogClaim each time the add form opens, and read later by isValidate and by the
     * form's confirm handler.
     */
    private EditText tvDateClaim, etValue, etDescription, etRoute, etBTANumber;
    /**
     * Last category the form's spinner reported; addClaim stores it as the claim's type.
     */
    private String valueCategory;
    private ArrayAdapter<String> adapterCategory;
    /**
     * Indexed 0 to 11, the same numbering as Calendar.MONTH, so one month picker value serves both
     * as a calendar month and as the index of its name.
     */
    static final String[] MONTH_NAMES = new String[]{"January", "February", "March", "April",
            "May", "June", "July", "August", "September", "October", "November", "December"};
    /**
     * Holds only the delete confirmation dialog, so its click handlers can close it.
     */
    private AlertDialog dialog;
    private static final int MAX_YEAR = 2099;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an AppCompatActivity, or this cast throws ClassCastException; the
        // activity is later the adapter's context.
        mActivity = (AppCompatActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_claim, container, false);

        FloatingActionButton _float = view.findViewById(R.id.floatAddClaim);
        listView = view.findViewById(R.id.listViewClaim);
        TextView tvTotalValue = view.findViewById(R.id.tvTotalValue);
        long total_value = 0;

        dbAccess = DBAccess.getInstance(getActivity());
        // The connection stays open only while the list loads and is closed again below, before
        // any listener can run.
        dbAccess.openDb();

        List<Claim> listOfClaimData = dbAccess.getAllClaim();

        // Backing list of the adapter and the source of ids for item clicks, so a list position
        // maps straight to its claim.
        listClaim = new ArrayList<>();
        adapterClaim = new ClaimAdapter(mActivity,R.layout.row_claim,listClaim);
        for (Claim claim : listOfClaimData){
            // The copies carry only id, type, date, description and value; the view dialog rereads
            // route and BTA number from the database by id.
            Claim claim1 = new Claim();
            claim1.setClaimId(claim.getClaimId());
            claim1.setType(claim.getType());
            claim1.setDate(claim.getDate());
            claim1.setDescription(claim.getDescription());
            claim1.setValue(claim.getValue());

            listClaim.add(claim1);

            adapterClaim.notifyDataSetChanged();
            listView.setAdapter(adapterClaim);

            String value = claim.getValue();
            try {
                // Each value is parsed as a whole number; text that is not, such as 12.50 or an
                // empty string, adds nothing to the total.
                total_value += Long.parseLong(value);
            } catch (NumberFormatException e){
                e.printStackTrace();
                tvTotalValue.setText("0");
            }
        }
        double doubleTotalValue = (double) total_value;
        DecimalFormat decimalFormat = new DecimalFormat("#,###");
        // Example: values 1500000 and 250000 sum to 1750000, which with comma grouping formats as
        // 1,750,000, and the replace below shows 1.750.000.
        String finalTotalValue = decimalFormat.format(doubleTotalValue);
        tvTotalValue.setText(finalTotalValue.replaceAll(",","."));

        dbAccess.closeDb();

        // Multiple modal choice starts an action mode when a row is long pressed, and the listener
        // below drives that mode.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                int checkCount = listView.getCheckedItemCount();
                String selectedText = checkCount + " Selected";

                // On every check change the mode's title becomes a custom view with the current
                // count, such as 3 Selected.
                View customCabView = getLayoutInflater().inflate(R.layout.custom_cab,null);
                TextView customTitle = customCabView.findViewById(R.id.customTitle);
                customTitle.setText(selectedText);
                mode.setCustomView(customCabView);
                // The adapter keeps its own selection map, toggled here on each change; menuDelete
                // reads that map, not the list view's checked items.
                adapterClaim.toggleSelection(position);

                if (checked) {
                    // getChildAt takes an index among the visible rows, so the position is shifted
                    // by the first visible position: position 12 with row 10 at the top is child
                    // 2.
                    listView.getChildAt(position - listView.getFirstVisiblePosition()).setBackgroundResource(R.drawable.bg_rounded_selector_red);
                } else {
                    listView.getChildAt(position - listView.getFirstVisiblePosition()).setBackgroundColor(Color.TRANSPARENT);
                }
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mode.getMenuInflater().inflate(R.menu.menu_delete_files, menu);

                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Nothing in the menu changes after creation, so false tells the framework no
                // update was made.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.delete:
                        openDialogDelete(mode);
                        return true;
                    default:
                        return false;
                }
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Turning choice mode off and setting the adapter again redraws the rows, dropping
                // the red backgrounds set above. Multi-select is then turned back on and the
                // adapter's selection is emptied.
                listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
                listView.setAdapter(adapterClaim);
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
                adapterClaim.removeSelection();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes listClaim, the adapter's own list, so the id belongs to the
                // tapped row.
                String idClaim = String.valueOf(listClaim.get(position).getClaimId());

                openDialogClaimView(idClaim);
            }
        });

        _float.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialogClaim();
            }
        });

        return view;
    }

    /**
     * Shows one claim's fields in a dialog that only the back icon closes; the fields are filled
     * after show from a fresh database read by id.
     */
    private void openDialogClaimView(String idClaim) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getLayoutInflater().inflate(R.layout.dialog_open_claim,null);

        ImageView callBack = view.findViewById(R.id.ivBack);
        EditText etCategory = view.findViewById(R.id.etCategory);
        TextView tvDateClaim = view.findViewById(R.id.tvDateClaim);
        EditText etValue = view.findViewById(R.id.etValue);
        EditText etDescription = view.findViewById(R.id.etDescription);
        EditText etRoute = view.findViewById(R.id.etRoute);
        EditText etBTANumber = view.findViewById(R.id.etBTANumber);

        builder.setView(view);
        AlertDialog dialog = builder.create();
        // A transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.show();

        dbAccess.openDb();

        List<Claim> listOfOneClaimData = dbAccess.getOneClaim(idClaim);

        // With no matching row the fields stay empty; with several, the last row's values remain.
        for (Claim claim : listOfOneClaimData){
            etCategory.setText(claim.getType());
            tvDateClaim.setText(claim.getDate());
            etValue.setText(claim.getValue());
            etDescription.setText(claim.getDescription());
            etRoute.setText(claim.getRoute());
            etBTANumber.setText(claim.getBtanumber());
        }

        dbAccess.closeDb();

        callBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * Asks the user to confirm deleting the selected claims. The dialog is stored in a field so
     * both icon handlers can close it, and the action mode is passed on so it can be finished
     * after deletion.
     */
    private void openDialogDelete(ActionMode mode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getLayoutInflater().inflate(R.layout.dialog_delete,null);

        ImageView ivCross = view.findViewById(R.id.imageCross);
        ImageView ivCheck = view.findViewById(R.id.imageCheck);

        builder.setView(view);
        dialog = builder.create();
        // Alpha 1 out of 255 makes the window background almost fully transparent.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(1,43,54,67)));
        dialog.setCancelable(false);
        dialog.show();

        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        ivCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion runs before the dialog is dismissed; menuDelete also finishes the
                // action mode.
                menuDelete(mode);
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds the add form; its views go into fields so isValidate and the confirm handler can read
     * them after this method returns.
     */
    private void openDialogClaim() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getLayoutInflater().inflate(R.layout.dialog_add_claim,null);

        ImageView ivCross = view.findViewById(R.id.imageCross);
        ImageView ivDate = view.findViewById(R.id.imageDate);
        ImageView ivCheck = view.findViewById(R.id.imageCheck);
        Spinner spinner = view.findViewById(R.id.spinnerCategory);
        tvDateClaim = view.findViewById(R.id.tvDateClaim);
        etValue = view.findViewById(R.id.etValue);
        etDescription = view.findViewById(R.id.etDescription);
        etRoute = view.findViewById(R.id.etRoute);
        etBTANumber = view.findViewById(R.id.etBTANumber);

        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.show();

        // Category choices come from the category string array resource, in its order.
        arrayCategory = getResources().getStringArray(R.array.category);
        adapterCategory = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item,arrayCategory);

        spinner.setAdapter(adapterCategory);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinners report their initial selection as well, so valueCategory normally holds
                // the first category even if the user never touches the spinner.
                valueCategory = String.valueOf(spinner.getSelectedItem());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ivDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog(tvDateClaim);
            }
        });

        ivCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is saved unless every field is filled; otherwise the dialog stays open
                // with error marks on the empty fields.
                if (isValidate()) {
                    addClaim(tvDateClaim.getText().toString(), etValue.getText().toString(), etDescription.getText().toString(),
                            etRoute.getText().toString(), etBTANumber.getText().toString());
                    dialog.dismiss();
                    // Rebuilding the fragment reloads the list and total, so the new claim
                    // appears.
                    refreshClaimFragment();
                }
            }
        });
    }

    /**
     * Checks every field instead of stopping at the first empty one, so all empty fields are
     * marked at once; a field holding only spaces counts as filled.
     */
    private boolean isValidate() {
        boolean result = true;

        String sTvDate = tvDateClaim.getText().toString();
        String sEtValue = etValue.getText().toString();
        String sEtDescription = etDescription.getText().toString();
        String sEtRoot = etRoute.getText().toString();
        String sEtBTANumber = etBTANumber.getText().toString();

        if (sTvDate.length()<=0) {
            tvDateClaim.setError("Field is required");
            result = false;
        }

        if (sEtValue.length()<=0) {
            etValue.setError("Field is required");
            result = false;
        }

        if (sEtDescription.length()<=0) {
            etDescription.setError("Field is required");
            result = false;
        }

        if (sEtRoot.length()<=0) {
            etRoute.setError("Field is required");
            result = false;
        }

        if (sEtBTANumber.length()<=0) {
            etBTANumber.setError("Field is required");
            result = false;
        }

        return result;
    }

    /**
     * Lets the user pick day, month and year on three number pickers that start at today's date.
     * The result is written into the given text view as day, month name and year.
     */
    private void showDateDialog(TextView tvDateClaim) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getLayoutInflater().inflate(R.layout.dialog_date_picker,null);

        NumberPicker npDate = view.findViewById(R.id.picker_date);
        NumberPicker npMonth = view.findViewById(R.id.picker_month);
        NumberPicker npYear = view.findViewById(R.id.picker_year);
        ImageView ivCross = view.findViewById(R.id.imageCross);
        ImageView ivCheck = view.findViewById(R.id.imageCheck);

        // The font file must exist at this assets path, or createFromAsset throws.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Ubuntu-B.ttf");
        npDate.setTypeface(typeface);
        npMonth.setTypeface(typeface);
        npYear.setTypeface(typeface);

        Calendar calendar = Calendar.getInstance();
        int date = calendar.get(Calendar.DAY_OF_MONTH);
        npDate.setMinValue(1);
        // The day runs from 1 to 31 whatever month is chosen; the confirm handler trims it to the
        // month's length.
        npDate.setMaxValue(31);
        npDate.setValue(date);

        npMonth.setMinValue(0);
        // Month values run from 0 to 11 and are shown through MONTH_NAMES; wrapping lets December
        // scroll on to January.
        npMonth.setMaxValue(MONTH_NAMES.length-1);
        npMonth.setWrapSelectorWheel(true);
        npMonth.setDisplayedValues(MONTH_NAMES);
        npMonth.setValue(calendar.get(Calendar.MONTH));
        npMonth.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return MONTH_NAMES[value];
            }
        });

        int year = calendar.get(Calendar.YEAR);
        // Years outside 1994 to MAX_YEAR cannot be picked; the picker starts at the current year.
        npYear.setMinValue(1994);
        npYear.setMaxValue(MAX_YEAR);
        npYear.setValue(year);

        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCancelable(false);
        alertDialog.show();

        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });

        ivCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int month = npMonth.getValue();

                // A day past the end of the chosen month is taken as that month's last day.
                Calendar chosen = Calendar.getInstance();
                // clear drops the current time fields, so only the year and month set next decide
                // the month's length, leap years included.
                chosen.clear();
                chosen.set(npYear.getValue(), month, 1);
                // Example: day 31 with February 2024 meets an actual maximum of 29, so the day
                // becomes 29; day 31 in March stays 31.
                int day = Math.min(npDate.getValue(), chosen.getActualMaximum(Calendar.DAY_OF_MONTH));

                // The formatter turns the month index into its name: day 29, index 1 and year 2024
                // give 29 February 2024.
                String dateFull = day + " " + npMonth.getFormatter().format(month) + " " + npYear.getValue();

                tvDateClaim.setText(dateFull);
                // Clears the required-field error that isValidate may have set on the date.
                tvDateClaim.setError(null);
                alertDialog.dismiss();
            }
        });

    }

    /**
     * Saves one claim from the form text plus the spinner's category, opening the connection just
     * for this insert; the row id that DBAccess.addClaim sets is not used here.
     */
    private void addClaim(String tvDateClaim, String etValue, String etDescription, String etRoot, String etBTANumber) {
        dbAccess.openDb();

        Claim claimModel = new Claim(valueCategory,tvDateClaim,etValue,etDescription,etRoot,etBTANumber);
        dbAccess.addClaim(claimModel);
        dbAccess.closeDb();

        Toast.makeText(getActivity(), "Claim has been successful added", Toast.LENGTH_SHORT).show();
    }

    /**
     * Removes each selected claim from the adapter and from the database, using the adapter's map
     * from position to selected flag.
     */
    private void menuDelete(ActionMode mode) {
        SparseBooleanArray arrayCheckedItems = adapterClaim.getSelectedIds();

        // Walking from the highest position down keeps lower positions valid while items are
        // removed: with positions 1 and 3 selected, removing 3 first leaves item 1 where it was.
        for (int i = arrayCheckedItems.size() -1; i >=0; i--) {
            if (arrayCheckedItems.valueAt(i)) {
                Claim claimTemp = adapterClaim.getItem(arrayCheckedItems.keyAt(i));
                adapterClaim.remove(claimTemp);

                String claimID = String.valueOf(claimTemp.getClaimId());

                // delete opens and closes the connection on its own, so no openDb is needed around
                // this loop.
                dbAccess.delete(claimID);
                // The rebuild runs once per deleted claim, each time reloading from the database.
                refreshClaimFragment();
            }
        }
        // Finishing the mode calls onDestroyActionMode, which resets the rows and clears the
        // adapter's selection.
        mode.finish();

        listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        listView.setAdapter(adapterClaim);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
    }

    /**
     * Detaching and reattaching the same fragment destroys and recreates its view, so onCreateView
     * runs again and reloads the claims and total from the database.
     */
    private void refreshClaimFragment() {
        getFragmentManager().beginTransaction().detach(ClaimClaimFragment.this).attach(ClaimClaimFragment.this).commit();
    }

}
