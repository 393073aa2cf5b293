/*
 * Collects a new customer's personal details on a form, checks them and passes them on in a Bundle
 * to NewAccountConfirmationFragment. onCreateView binds the views, reads OfferingId and
 * isForLoanCreation from the arguments, wires the buttons and fills the spinners, whose listeners
 * copy each selection into fields. The continue button checks the date of birth first and only
 * then runs the Saripaar Validator, whose success callback packs every value and replaces this
 * fragment. A mandate image can be captured through CameraActivity; only its BitmapCacheService
 * key travels onward, never the bitmap.
 */
package com.altefen.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.fragment.app.FragmentTransaction;

import com.andexert.library.RippleView;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.altefen.R;
import com.altefen.activity.CameraActivity;
import com.altefen.activity.ImageViewerActivity;
import com.altefen.adapter.GenericSpinnerArrayAdapter;
import com.altefen.adapter.SpinIdentityTypeAdapter;
import com.altefen.adapter.SpinStateAdapter;
import com.altefen.bean.Enum.Salutations;
import com.altefen.bean.IdentityType;
import com.altefen.bean.State;
import com.altefen.maskedittext.DateEditText;
import com.altefen.services.BitmapCacheService;
import com.altefen.tools.Common;
import com.altefen.tools.Utils;

import java.text.SimpleDateFormat;
import java.util.List;

public class NewAccountFragment extends BaseFragment implements Validator.ValidationListener {
    /**
     * An annotation on a declaration with several variables applies to each of them, so all five
     * EditTexts must be non-empty for validation to succeed.
     */
    @NotEmpty
    private EditText et_first_name, et_address, et_phone_number, et_city, et_last_name;
    /**
     * These fields carry no rule, so they may be blank when their text is passed on.
     */
    private EditText et_identityNumber, et_occupation, et_bvn;
    private Spinner sp_gender;
    /**
     * Starts equal to the first spinner entry, so the bundle gets a gender even if the listener
     * has not fired yet.
     */
    private String gender = "Male";
    /**
     * Keeps 1 until the identity spinner reports a selection; selectedState likewise keeps 0 until
     * the state spinner does.
     */
    public int identityType = 1;
    private Spinner sp_state, sp_identity_type, sp_salutation;
    @NotEmpty
    private DateEditText et_dob;
    /**
     * Turns the picked date of birth into text such as 2001-03-09 before it goes into the bundle.
     */
    private SimpleDateFormat serverDateFormatter = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Stays null until the salutation spinner reports a selection, and is then passed on as is.
     */
    private String selectedSalutation;
    public int selectedState;
    /**
     * Both stay null until their spinner reports; onValidationSucceeded wraps them in
     * String.valueOf, so a null arrives as the text "null".
     */
    private String identityTypeName, selectedStateName;
    private EditText et_email_address;
    /**
     * Comes from the "OfferingId" argument and is forwarded under the key "offeringId".
     */
    public int offeringId;
    private boolean isForLoanCreation;
    private RippleView cancel_mandate_section, view_mandate_section;
    private RelativeLayout image_selector;
    public ImageView imageView;
    /**
     * Key of the captured image in BitmapCacheService; null means no image is attached, and
     * setMandate sets it only after the bitmap was found.
     */
    private String imageCacheName;

    private Validator validator;

    /**
     * The Validator is built once per fragment instance and scans this fragment's annotated
     * fields; its results come back to the two listener methods below.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Create a Validator and set this fragment as its listener
        validator = new Validator(this);
        validator.setValidationListener(this);
    }

    /**
     * Runs again each time the fragment returns from the back stack, so every view is rebound and
     * every listener re-created here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.new_account_fragment, container, false);
        initRestClient();
        et_first_name = (EditText) v.findViewById(R.id.et_first_name);
        et_last_name = (EditText) v.findViewById(R.id.et_last_name);
        et_phone_number = (EditText) v.findViewById(R.id.et_phone_number);
        et_address = (EditText) v.findViewById(R.id.et_address);
        et_identityNumber = (EditText) v.findViewById(R.id.et_identityNumber);
        et_city = (EditText) v.findViewById(R.id.et_city);
        sp_gender = (Spinner) v.findViewById(R.id.sp_gender);
        sp_identity_type = (Spinner) v.findViewById(R.id.sp_identity_type);
        sp_state = (Spinner) v.findViewById(R.id.sp_state);
        sp_salutation = (Spinner) v.findViewById(R.id.sp_salutation);
        et_occupation = (EditText) v.findViewById(R.id.et_occupation);
        et_email_address = (EditText) v.findViewById(R.id.et_email_address);
        et_dob = (DateEditText) v.findViewById(R.id.et_dob);
        et_bvn = (EditText) v.findViewById(R.id.et_bvn);
        imageView = (ImageView) v.findViewById(R.id.img_profile);
        cancel_mandate_section = (RippleView) v.findViewById(R.id.cancel_mandate_section);
        view_mandate_section = (RippleView) v.findViewById(R.id.view_mandate_section);
        // Without arguments offeringId stays 0 and isForLoanCreation stays false.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            offeringId = bundle.getInt("OfferingId");
            isForLoanCreation = bundle.getBoolean("isForLoanCreation");
        }
        // With no camera the whole image section is hidden, so a capture cannot be started.
        if (!Utils.hasCamera(getContext()))
            v.findViewById(R.id.image_section).setVisibility(View.GONE);

        Button bt_continue = (Button) v.findViewById(R.id.bt_continue);
        // The date check runs first because onValidationSucceeded formats
        // et_dob.getSelectedDate(); validate() is only reached with a valid date.
        bt_continue.setOnClickListener(view -> {
            if (et_dob.isDateValid()) {
                validator.validate();
            } else {
                et_dob.setError("Invalid Date.");
            }
        });
        Button btn_capture_mandate = (Button) v.findViewById(R.id.btn_capture_mandate);
        btn_capture_mandate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CameraActivity.class);
                // Request code 6 must match the check in onActivityResult, or the captured image
                // is ignored.
                startActivityForResult(intent, Common.CODE_IMAGE_CAPTURE);
            }
        });
        Button btn_view_mandate = (Button) v.findViewById(R.id.btn_view_mandate);
        btn_view_mandate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ImageViewerActivity.class);
                // Only the cache key is sent, not the bitmap.
                intent.putExtra("imageCacheName", imageCacheName);
                startActivity(intent);
            }
        });
        Button btn_cancel_mandate = (Button) v.findViewById(R.id.btn_cancel_mandate);
        btn_cancel_mandate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the key means the next screen receives a null imageCacheName; hiding
                // both sections leaves only the capture button.
                imageCacheName = null;
                imageView.setImageBitmap(null);
                view_mandate_section.setVisibility(View.GONE);
                cancel_mandate_section.setVisibility(View.GONE);
            }
        });
        // When the view is rebuilt after Back, a previously captured image is shown again from the
        // cache by its kept key.
        if (!Utils.isNullOrEmpty(imageCacheName))
            setMandate(imageCacheName);
        // Must run after the spinners are bound above, since it sets their adapters and listeners.
        loadSpinners();
        changeTitle(R.string.label_new_account);

        return v;
    }


    /**
     * Sets adapters on the four spinners and listeners that mirror each selection into fields read
     * later by onValidationSucceeded.
     */
    private void loadSpinners() {
        String[] genders = {"Male", "Female"};
        GenericSpinnerArrayAdapter genericSpinnerArrayAdapter = new GenericSpinnerArrayAdapter(getActivity(), R.layout.generic_drawable_right_spinner_row, genders);
        sp_gender.setAdapter(genericSpinnerArrayAdapter);
        sp_gender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int position,
                                       long id) {

                // The cast holds because this adapter was built from a String array.
                gender = (String) parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                gender = "Male";
            }
        });

        // The salutation choices are the names of the Salutations enum constants, turned into
        // strings by Utils.getEnumNames.
        String[] salutationValues = Utils.getEnumNames(Salutations.class);
        GenericSpinnerArrayAdapter salutationSpinnerArrayAdapter = new GenericSpinnerArrayAdapter(getActivity(), R.layout.generic_drawable_right_spinner_row, salutationValues);
        sp_salutation.setAdapter(salutationSpinnerArrayAdapter);
        sp_salutation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int position,
                                       long id) {
                selectedSalutation = (String) parent.getItemAtPosition(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // This adapter's items are IdentityType beans, so a selection stores both the numeric id
        // and its display name.
        SpinIdentityTypeAdapter spinIdentityTypeAdapter = new SpinIdentityTypeAdapter(getActivity(), R.layout.generic_drawable_right_spinner_row);
        sp_identity_type.setAdapter(spinIdentityTypeAdapter);
        sp_identity_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int position, long id) {
                IdentityType identityTypeBean = (IdentityType) parent.getItemAtPosition(position);
                identityType = identityTypeBean.getIdentityTypeID();
                identityTypeName = identityTypeBean.getIdentityTypeName();
                Log.d("onIdentitySelected: ", String.valueOf(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Items here are State beans; the id and the name are both kept because the bundle carries
        // each under its own key.
        SpinStateAdapter spinStateAdapter = new SpinStateAdapter(getActivity(), R.layout.generic_drawable_right_spinner_row);
        sp_state.setAdapter(spinStateAdapter);
        sp_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int position, long id) {
                State stateBean = (State) parent.getItemAtPosition(position);
                selectedState = stateBean.getStateID();
                selectedStateName = stateBean.getStateName();
                Log.d("onStateSelected: ", String.valueOf(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


    }

    @Override
    public void onValidationSucceeded() {

        Bundle bundle = new Bundle();
        bundle.putString("first_name", Utils.getText(et_first_name));
        bundle.putString("last_name", Utils.getText(et_last_name));
        bundle.putString("address", Utils.getText(et_address));
        bundle.putString("phone_number", Utils.getText(et_phone_number));
        bundle.putString("city", Utils.getText(et_city));
        bundle.putInt("state", selectedState);
        bundle.putString("bvn", Utils.getText(et_bvn));
        // String.valueOf turns an unselected null name into the text "null" instead of a null
        // entry.
        bundle.putString("state_name", String.valueOf(selectedStateName));
        bundle.putString("gender", gender);
        bundle.putInt("identity_type", identityType);
        bundle.putString("identity_type_name", String.valueOf(identityTypeName));
        bundle.putString("identity_number", Utils.getText(et_identityNumber));
        bundle.putInt("offeringId", offeringId);
        bundle.putBoolean("isForLoanCreation", isForLoanCreation);
        bundle.putString("occupation", Utils.getText(et_occupation));
        bundle.putString("email_address", Utils.getText(et_email_address));
        bundle.putString("salutation", selectedSalutation);
        bundle.putString("imageCacheName", imageCacheName);
        // A picked date such as 9 March 2001 is stored as "2001-03-09".
        bundle.putString("dob", serverDateFormatter.format(et_dob.getSelectedDate()));
        NewAccountConfirmationFragment nextFrag = new NewAccountConfirmationFragment();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                .beginTransaction();
        nextFrag.setArguments(bundle);
        transaction.replace(R.id.frame, nextFrag);
        // Adding to the back stack lets Back return to this form, whose field values are kept by
        // the fragment instance.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(getContext());

            // Display error messages
            if (view instanceof EditText) {
                EditText et = ((EditText) view);
                et.setError(message);
            } else {
                showToast(message);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the capture request with RESULT_OK is handled; a cancelled capture keeps the
        // current image.
        if (requestCode == Common.CODE_IMAGE_CAPTURE) {
            if (resultCode == Activity.RESULT_OK) {
                String cacheName = data.getExtras().getString("cachename");
                setMandate(cacheName);
            }
        }
    }

    /**
     * The key is adopted only if the cache returns a bitmap, so a key that finds nothing changes
     * neither the field nor the screen.
     */
    private void setMandate(String cacheName) {
        Bitmap bitmap = BitmapCacheService.getInstance().getCacheFile(cacheName);
        if (bitmap != null) {
            imageCacheName = cacheName;

            imageView.setImageBitmap(bitmap);
            view_mandate_section.setVisibility(View.VISIBLE);
            cancel_mandate_section.setVisibility(View.VISIBLE);
        }
    }

}
