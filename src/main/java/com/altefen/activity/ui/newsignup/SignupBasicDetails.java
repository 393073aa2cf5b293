/*
 * "Basic Details" page of the sign-up wizard: names, gender, date of birth, street, city, state
 * and occupation. Continue checks the date, then runs the Saripaar Validator; once the input
 * passes, the values go into the activity's NewAccountPageViewModel (the date in the server's
 * yyyy-MM-dd form) and the hosting NewSignUpActivity moves to its next page.
 */
package com.altefen.activity.ui.newsignup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.altefen.R;
import com.altefen.activity.NewSignUpActivity;
import com.altefen.adapter.GenericSpinnerArrayAdapter;
import com.altefen.adapter.SpinStateAdapter;
import com.altefen.fragment.BaseFragment;
import com.altefen.maskedittext.DateEditText;
import com.altefen.tools.Utils;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * The Saripaar Validator is built in onCreate and bound to this fragment, so it reads the
 * annotations on this class's fields. Those fields are filled in onCreateView, before the continue
 * button can call validate(). Continue runs the date check, then validate(), which ends in one of
 * the two listener callbacks. Only the success callback writes to the activity's view model and
 * advances the wizard.
 */
public class SignupBasicDetails extends BaseFragment implements Validator.ValidationListener {

    /**
     * Only the two name fields carry rules; address, city and occupation pass through unchecked,
     * even when blank.
     */
    @NotEmpty
    private EditText et_first_name;
    @NotEmpty
    private EditText et_last_name;
    private DateEditText et_dob;
    private EditText et_address;
    private EditText et_city;
    private EditText et_occupation;
    private Spinner sp_gender;
    private Spinner sp_state;

    private Validator validator;
    /**
     * For a birth date of 5 March 1990 the formatter gives "1990-03-05".
     */
    private SimpleDateFormat serverDateFormatter = new SimpleDateFormat("yyyy-MM-dd");

    public static SignupBasicDetails newInstance() {
        return new SignupBasicDetails();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The validator collects the annotated EditText fields of this fragment; they must hold
        // views before validate() runs, which the click listener below ensures.
        validator = new Validator(this);
        validator.setValidationListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_signup_basic_details, container, false);
        et_first_name = (EditText) v.findViewById(R.id.et_first_name);
        et_last_name = (EditText) v.findViewById(R.id.et_last_name);
        et_dob = (DateEditText) v.findViewById(R.id.et_dob);
        et_address = (EditText) v.findViewById(R.id.et_address);
        et_city = (EditText) v.findViewById(R.id.et_city);
        et_occupation = (EditText) v.findViewById(R.id.et_occupation);
        sp_gender = (Spinner) v.findViewById(R.id.sp_gender);
        sp_state = (Spinner) v.findViewById(R.id.sp_state);

        // These literal strings are what the server receives, since the selected item is stored
        // unchanged.
        String[] genders = {"Male", "Female"};
        sp_gender.setAdapter(new GenericSpinnerArrayAdapter(getActivity(), R.layout.generic_drawable_right_spinner_row, genders));
        // SpinStateAdapter's item id is the state id.
        sp_state.setAdapter(new SpinStateAdapter(getActivity(), R.layout.generic_drawable_right_spinner_row));

        Button bt_continue = (Button) v.findViewById(R.id.bt_continue);
        // As on the agent's new-account form, the date is checked before the other fields.
        bt_continue.setOnClickListener(view -> {
            // The date is checked before Saripaar, so while the date is invalid the name errors
            // stay hidden until it is fixed.
            if (et_dob.isDateValid()) {
                validator.validate();
            } else {
                et_dob.setError("Invalid Date.");
            }
        });
        return v;
    }

    @Override
    public void onValidationSucceeded() {
        NewAccountPageViewModel newAccountPageViewModel = ((NewSignUpActivity) getActivity()).newAccountPageViewModel;
        newAccountPageViewModel.setFirstName(Utils.getText(et_first_name));
        newAccountPageViewModel.setLastName(Utils.getText(et_last_name));
        // getSelectedItem returns one element of the genders array.
        newAccountPageViewModel.setGender((String) sp_gender.getSelectedItem());
        // The date is read only after isDateValid passed on the same tap, so getSelectedDate
        // refers to a checked date.
        newAccountPageViewModel.setDob(serverDateFormatter.format(et_dob.getSelectedDate()));
        newAccountPageViewModel.setStreet(Utils.getText(et_address));
        newAccountPageViewModel.setCity(Utils.getText(et_city));
        // The long item id is narrowed to int, so state ids are expected to fit in an int.
        newAccountPageViewModel.setStateId((int) sp_state.getSelectedItemId());
        newAccountPageViewModel.setOcupation(Utils.getText(et_occupation));
        ((NewSignUpActivity) getActivity()).nextPage();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Every failing view gets its own message: EditTexts show it inline, and any other view
        // falls back to a toast.
        for (ValidationError error : errors) {
            View view = error.getView();
            // The collated message joins the texts of all rules that failed on that view.
            String message = error.getCollatedErrorMessage(getContext());
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                showToast(message);
            }
        }
    }
}
