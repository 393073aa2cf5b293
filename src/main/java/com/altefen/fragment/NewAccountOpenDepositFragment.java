/*
 * Takes the customer details passed in its arguments, asks for an opening deposit amount and
 * narration, and then creates the customer, creates the account and approves it with that amount
 * through three REST calls. After a confirmation dialog, CreateCustomerAccount posts the customer,
 * uses the returned id to post an account, and on success starts ApproveAndDeposit with the
 * returned account id and number; a post after a failed approval approves that account again
 * instead of opening another. The shared ProgressDialog is shown by the first task (or by that
 * retry) and hidden by whichever task ends the chain. On success the screen moves to
 * CreateLoanFragment or to AgentDashboardFragment, depending on isForLoanCreation.
 */
package com.altefen.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.altefen.R;
import com.altefen.bean.AccountApprovalSetAmountInfo;
import com.altefen.bean.LightWeightAccountInfo;
import com.altefen.bean.LightWeightIndividualCustomerInfo;
import com.altefen.bean.NameValuePair;
import com.altefen.services.BitmapCacheService;
import com.altefen.tools.Common;
import com.altefen.tools.TimestampUtils;
import com.altefen.tools.Utils;

public class NewAccountOpenDepositFragment extends BaseFragment {

    private EditText et_amount, et_narration;
    private String first_name, last_name, address, phone_number, city, dob;
    private int state, identity;
    private String gender;
    private String identity_number;
    private String bvn;
    /**
     * One dialog is shared by both tasks, so it stays up from the first request until the chain
     * ends.
     */
    ProgressDialog progress;
    private AltefenPref altefenPref;
    /**
     * Written on the first task's background thread and read in its onPostExecute as the error
     * text.
     */
    private String _errorDetails;
    private int offeringId;
    private String email, salutation, mother_maiden_name, occupation, name_of_next_of_kin, relationship;
    /**
     * Base64 text of the captured image; it stays null when no image key was passed or the cache
     * returned nothing.
     */
    private String specimenbase64string;
    private boolean isForLoanCreation = false;
    /**
     * The id and number of the account that CreateCustomerAccount opened; null until it has.
     */
    private NameValuePair openedAccount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.open_deposit_fragment, container, false);
        initRestClient();
        altefenPref = new AltefenPref(getActivity());
        //Progress Dialog
        progress = new ProgressDialog(getActivity());
        // Not cancelable, so the dialog cannot be dismissed while the requests run.
        progress.setCancelable(false);

        et_amount = (EditText) v.findViewById(R.id.et_amount);
        et_narration = (EditText) v.findViewById(R.id.et_narration);

        // A missing string key gives null and a missing int key gives 0; offeringId alone defaults
        // to 1.
        Bundle bundle = this.getArguments();
        first_name = bundle.getString("first_name");
        last_name = bundle.getString("last_name");
        address = bundle.getString("address");
        phone_number = bundle.getString("phone_number");
        city = bundle.getString("city");
        state = bundle.getInt("state");
        gender = bundle.getString("gender");
        identity = bundle.getInt("identity_type");
        identity_number = bundle.getString("identity_number");
        offeringId = bundle.getInt("offeringId", 1);

        email = bundle.getString("email_address");
        salutation = bundle.getString("salutation");
        mother_maiden_name = bundle.getString("mother_maiden_name");
        occupation = bundle.getString("occupation");
        name_of_next_of_kin = bundle.getString("mameofnextofkin");
        dob = bundle.getString("dob");
        bvn = bundle.getString("bvn");
        relationship = bundle.getString("relationship");
        isForLoanCreation = bundle.getBoolean("isForLoanCreation", false);
        // The cache entry is removed right after conversion, so from then on the base64 field is
        // the only copy this fragment holds.
        String imageCacheName = bundle.getString("imageCacheName");
        if (!Utils.isNullOrEmpty(imageCacheName)) {
            Bitmap bitmap = BitmapCacheService.getInstance().getCacheFile(imageCacheName);
            if (bitmap != null)
                specimenbase64string = Utils.convertBitmap(bitmap);
            BitmapCacheService.getInstance().removeCacheFile(imageCacheName);
        }

        Button bt_post = (Button) v.findViewById(R.id.bt_post);
        bt_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without internet or with an empty amount a tap does nothing and shows no
                // message.
                if (Utils.haveInternet(getActivity()) && (et_amount.getText().length() > 0)) {
                    new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.label_confirm_transaction)).setMessage("Are you sure you want to continue?").setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (openedAccount != null) {
                                showLoader(getString(R.string.label_processing));
                                new ApproveAndDeposit(openedAccount.getId(), openedAccount.getName()).execute();
                            } else
                                new CreateCustomerAccount().execute();
                        }
                    }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).setIcon(android.R.drawable.ic_dialog_alert).show();

                }
            }
        });

        changeTitle(R.string.label_new_account_open_deposit);
        return v;
    }


    /**
     * First step of the chain: creates the customer, then an account for that customer, and hands
     * the result to ApproveAndDeposit.
     */
    public class CreateCustomerAccount extends AsyncTask<String, Void, Boolean> {
        /**
         * Holds the id and name from the account response; onPostExecute reads it only when
         * doInBackground returned true.
         */
        NameValuePair accountResponse = new NameValuePair();


        public CreateCustomerAccount() {

        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            try {
                // Both tasks authorise with "Altefen:" followed by the stored session id.
                String token = "Altefen:" + altefenPref.getSessionID();
                String baseurl = altefenPref.getClientSetting().getApiURL();
                String url = baseurl + Common.urlLightWeightCustomer;

                LightWeightIndividualCustomerInfo customer = new LightWeightIndividualCustomerInfo();
                customer.setComments("New Customer from mobile Agent");
                customer.setCustomerSince(TimestampUtils.getISO8601StringForCurrentDate());
                customer.setEmailAddress(email);
                customer.setSalutation(salutation);
                customer.setMotherMaidenName(mother_maiden_name);
                customer.setOccupation(occupation);
                customer.setNameOfNextOfKin(name_of_next_of_kin);
                customer.setRelationship(relationship);
                customer.setSpecimenBase64String(specimenbase64string);
                customer.setHomeBranch(altefenPref.getBranch());
                customer.setCity(city);
                // PoBox and ZipCode are sent as the text "null", not as JSON null.
                customer.setPoBox("null");
                customer.setStreet(address);
                customer.setZipCode("null");
                customer.setStateID(state);
                customer.setFirstName(first_name);
                customer.setGender(gender);
                customer.setDateOfBirth(dob);
                customer.setLastName(last_name);
                customer.setMobileTelephone(phone_number);

                Gson gson = new Gson();
                String newCustomerJson = gson.toJson(customer);

                // The payload is taken as the new customer id; a non-numeric value makes
                // Integer.parseInt throw, which is caught below, so the account request is never
                // sent.
                String customerId = Utils.getAltefenApiPayload(restClient.postBinaryToken(url, newCustomerJson, token));

                LightWeightAccountInfo account = new LightWeightAccountInfo();
                // An account id of 0 is sent in the creation request, and the server response
                // supplies the real id.
                account.setAccountId(0);
                account.setComments("null");
                account.setBvnNumber(bvn);
                account.setCustomerId(Integer.parseInt(customerId));
                account.setOfferingId(offeringId);


                String accountUrl = baseurl + Common.urlCreateAccountLightweight;

                String newAcct = gson.toJson(account);

                String accountPayload = Utils.getAltefenApiPayload(restClient.postBinaryToken(accountUrl, newAcct, token));
                // The response is read as a NameValuePair whose id is the account id and whose
                // name is the account number, both passed on in onPostExecute.
                accountResponse = gson.fromJson(accountPayload, NameValuePair.class);
            } catch (Exception e) {
                _errorDetails = e.getMessage();
                e.printStackTrace();
                return false;
            }
            return true;
        }

        /**
         * Runs on the UI thread before doInBackground, so the loader is visible for both requests.
         */
        protected void onPreExecute() {
            showLoader(getString(R.string.label_processing));
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                openedAccount = accountResponse;
                // The loader is left showing here; ApproveAndDeposit hides it when it finishes.
                new ApproveAndDeposit(accountResponse.getId(), accountResponse.getName()).execute();
            } else if (isAdded()) {
                hideLoader();
                // The error dialog appears only when IsSessionExpired returns false for the
                // message.
                if (!IsSessionExpired(_errorDetails)) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.label_error))
                            .setMessage(_errorDetails)
                            .setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).show();
                }
            }
        }
    }

    /**
     * Second step: approves the new account with the typed amount as its deposit, then routes to
     * the next screen.
     */
    public class ApproveAndDeposit extends AsyncTask<String, Void, Boolean> {
        String error = "";
        int accountId = 0;
        String accountNumber = "";
        /**
         * Amount and narration are read when the task is constructed in the first task's
         * onPostExecute, so edits made after that point are not sent.
         */
        String amount = et_amount.getText().toString();
        String comments = et_narration.getText().toString();

        public ApproveAndDeposit(int accountId, String accountNumber) {
            this.accountId = accountId;
            this.accountNumber = accountNumber;
        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            try {
                String token = "Altefen:" + altefenPref.getSessionID();
                String baseurl = altefenPref.getClientSetting().getApiURL();
                String url = baseurl + Common.urlApproveAccountSetAmount;

                AccountApprovalSetAmountInfo account = new AccountApprovalSetAmountInfo();
                account.setAccountId(accountId);
                account.setApprovedAmount(amount);
                account.setComments(comments);

                Gson gson = new Gson();
                String newCashDeposit = gson.toJson(account);

                // The payload is not used; only an exception marks the approval as failed.
                Utils.getAltefenApiPayload(restClient.putBinaryJson(url, newCashDeposit, token));
            } catch (Exception e) {
                e.printStackTrace();
                error = e.getMessage();
                return false;
            }
            return true;
        }

        /**
         * Empty because the loader is already showing, from CreateCustomerAccount or the retry.
         */
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Nothing is left to show once the screen is gone.
            if (!isAdded()) return;
            // Hidden before either branch, so both success and failure end with the dialog closed.
            hideLoader();
            if (result) {
                // For loan creation the new account number goes straight to CreateLoanFragment;
                // otherwise a success message naming the account is shown.
                if (isForLoanCreation) {
                    CreateLoanFragment nextFrag = CreateLoanFragment.newInstance(accountNumber);
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager()
                            .beginTransaction();
                    fragmentTransaction.replace(R.id.frame, nextFrag);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();

                } else {
                    new AlertDialog.Builder(getActivity())
                            .setMessage(String.format(getString(R.string.label_account_success_funded), accountNumber))
                            .setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    // The dashboard is shown only after the user acknowledges the
                                    // success message.
                                    returnToMainFragment();
                                }
                            }).show();
                }
            } else {
                if (!IsSessionExpired(error)) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.label_error))
                            .setMessage(String.format(getString(R.string.label_account_approval_failed), accountNumber) + error)
                            .setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).show();
                }
            }
        }
    }

    /**
     * Replaces the frame with AgentDashboardFragment and puts the step on the back stack, so Back
     * returns to this screen.
     */
    private void returnToMainFragment() {

        AgentDashboardFragment nextFrag = new AgentDashboardFragment();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.frame, nextFrag);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Dismisses only when showing, so calling it with no loader up does nothing.
     */
    private void hideLoader() {
        if (progress.isShowing()) {
            progress.dismiss();
        }
    }

    /**
     * Sets the text before showing, so a reused dialog never shows an old message.
     */
    private void showLoader(String message) {
        progress.setMessage(message);
        progress.show();
    }
}
