/*
 * Shows the client's configured sub-account offerings and lets the customer open one of them.
 * onCreateView finds which configured offering ids already match one of the customer's accounts
 * and keeps them in subAccountCreated; if every one matches, the page is swapped for a
 * placeholder. LoadOffering then fetches all offerings, keeps only the configured ones and marks
 * the ones already held as disabled before handing them to OfferingAdapter. Tapping an enabled row
 * asks for confirmation, stores its id in selectedOfferingId and runs CreateAccount, which reads
 * that field in the background; after success the list is loaded again, and the placeholder
 * shows once every configured offering is held. Both tasks share one non-cancelable
 * ProgressDialog through showLoader and hideLoader.
 */
package com.altefen.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.altefen.R;
import com.altefen.activity.SubAccountActivity;
import com.altefen.adapter.OfferingAdapter;
import com.altefen.bean.CustomerAccountInfo;
import com.altefen.bean.LightWeightAccountInfo;
import com.altefen.bean.LightWeightOffering;
import com.altefen.bean.NameValuePair;
import com.altefen.services.AltefenService;
import com.altefen.tools.Common;
import com.altefen.tools.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections4.IterableUtils;

public class CreateSubAccountFragment extends BaseFragment  {
    ProgressDialog progress;
    ListView listOffering;
    LinearLayout ll_page_content;
    LinearLayout ll_place_holder;
    AltefenPref altefenPref;
    /**
     * Offering id picked in the confirm dialog; it is written on the UI thread just before
     * CreateAccount starts and read by that task's doInBackground.
     */
    int selectedOfferingId;
    /**
     * Configured sub-account offering ids the customer already has an account for; filled in
     * onCreateView, grows after each account opened, and read by LoadOffering to flag rows as disabled.
     */
    List<Integer> subAccountCreated;

    public static CreateSubAccountFragment newInstance() {
        CreateSubAccountFragment fragment = new CreateSubAccountFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public CreateSubAccountFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_create_sub_account, container, false);
        // Called before either task is started, because both tasks read restClient.
        initRestClient();

        progress = new ProgressDialog(getActivity());
        // Non-cancelable so the user cannot close it while a request runs; only hideLoader
        // dismisses it.
        progress.setCancelable(false);

        ((SubAccountActivity)getActivity()).getSupportActionBar().setTitle(R.string.label_open_new_account);

        altefenPref =  new AltefenPref(getActivity());
        listOffering = rootView.findViewById(R.id.listOffering);


        ll_page_content = rootView.findViewById(R.id.ll_page_content);
        ll_place_holder = rootView.findViewById(R.id.ll_place_holder);

        subAccountCreated = new ArrayList<>();
        // Starts true and turns false at the first configured offering with no matching account;
        // with no configured offerings it stays true and the placeholder is shown.
        boolean allCreated = true;
        // find if all sub accounts have been created
        List<CustomerAccountInfo> customerAccountInfoList = Arrays.asList(altefenPref.getBasicCustomerInfo().getAccounts());
        for(Integer offeringId: altefenPref.getClientSetting().getSubAccountOfferrings()){
            // IterableUtils.find returns null when no account carries this offering id. Example:
            // configured ids [3, 7] and accounts holding offering 7 give subAccountCreated [7] and
            // allCreated false, so the content is shown.
            CustomerAccountInfo customerAccountInfo = IterableUtils.find(customerAccountInfoList, accountInfo -> accountInfo.getOfferingId() == offeringId);
            if(customerAccountInfo == null){
                allCreated = false;
            }else {
                subAccountCreated.add(offeringId);
            }
        }

        if(allCreated){
            ll_page_content.setVisibility(View.GONE);
            ll_place_holder.setVisibility(View.VISIBLE);
        }else{
            ll_page_content.setVisibility(View.VISIBLE);
            ll_place_holder.setVisibility(View.GONE);
        }



        listOffering.setOnItemClickListener((parent, view, position, id) -> {
            // The row view's tag is cast to the LightWeightOffering for that row, so the adapter
            // must set it; taps on disabled (already held) offerings are ignored.
            LightWeightOffering offering = (LightWeightOffering)view.getTag();

            if(!offering.isDisabled()) {
                new AlertDialog.Builder(getActivity())
                        .setTitle("Confirm")
                        .setMessage("Are you sure you want to created this sub account?")
                        .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                            // The id is stored in a field rather than passed to execute, and
                            // CreateAccount picks it up from there.
                            selectedOfferingId = offering.getOfferingId();
                            new CreateAccount().execute();
                        })
                        .setNegativeButton(android.R.string.no, (dialog, which) -> {
                            // cancel, do nothing
                            dialog.dismiss();
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert).show();
            }

        });


        // Started after subAccountCreated is filled, because onPostExecute relies on that list to
        // disable rows.
        new LoadOffering().execute();

        return rootView;
    }


    private void hideLoader(){
        // Checked so that dismiss is only called on a dialog that is showing.
        if(this.progress.isShowing())
            this.progress.dismiss();
    }


    private void showLoader(String text){
        progress.setMessage(text);
        progress.show();
    }




    /**
     * Fetches the full offering list, using the session ID as authorization, and narrows it to
     * sub-account offerings; any exception, including a parse failure, returns false and keeps the
     * message in error.
     */
    private class LoadOffering extends AsyncTask<String, Void, Boolean> {

        String error = "";
        ArrayList<LightWeightOffering> offerings;

        @Override
        protected void onPreExecute() {
            showLoader(getString(R.string.label_processing));
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                String authorization = "Altefen:" + altefenPref.getSessionID();
                String apiUrl = altefenPref.getClientSetting().getApiURL() + Common.urlLightWeightOfferingList;
                java.io.InputStream json = restClient.getCommon(apiUrl,authorization);
                String payload = Utils.getAltefenApiPayload(json);

                //create Gson instance
                Gson gson = new Gson();
                //convert the json string to offerings
                offerings = gson.fromJson(payload, new TypeToken<List<LightWeightOffering>>(){}.getType());


            } catch (Exception e) {
                e.printStackTrace();
                error = e.getMessage();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Skipped once the fragment is detached, since getString, getActivity and the views
            // need an attached fragment.
            if (isAdded()) {
                hideLoader();
                if (success) {

                    List<Integer> subAccountOptions = altefenPref.getClientSetting().getSubAccountOfferrings();
                    //if there are any options enabled, let's search and add
                    ArrayList<LightWeightOffering> availableSubAccount = new ArrayList<>();
                    for(LightWeightOffering offering: offerings){
                        // Offerings outside the configured list are dropped; offerings already
                        // held stay in the list but are flagged disabled. Example: offerings 3, 7
                        // and 9 with configured [3, 7] and created [7] give 3 enabled and 7
                        // disabled.
                        if(IterableUtils.contains(subAccountOptions, offering.getOfferingId())){
                            if(IterableUtils.contains(subAccountCreated, offering.getOfferingId())) {
                                offering.setDisabled(true);
                            }
                            availableSubAccount.add(offering);
                        }
                    }


                    OfferingAdapter adapter = new OfferingAdapter(getActivity(), availableSubAccount);

                    listOffering.setAdapter(adapter);


                } else {
                    showAlert(getContext(),getString(R.string.label_error), error);
                }
            }
        }
    }




    /**
     * Sends a new-account request for selectedOfferingId through AltefenService and reports the
     * name in the returned pair.
     */
    public class CreateAccount extends AsyncTask<String, Void, Boolean> {

        NameValuePair accountResponse = new NameValuePair();
        String _errorDetails;

        @Override
        protected void onPreExecute() {
            showLoader(getString(R.string.label_processing));
        }

        @Override
        protected Boolean doInBackground(String... params) {

            try {
                LightWeightAccountInfo accountInfo = new LightWeightAccountInfo();
                // The request is built from fixed values plus the stored person id as originating
                // officer, the stored customer id and the chosen offering.
                accountInfo.setAccountId(0);
                accountInfo.setComments("NA");
                accountInfo.setOriginatingOfficerId(altefenPref.getPersonID());
                accountInfo.setCustomerId(altefenPref.getCustomerID());
                accountInfo.setOfferingId(selectedOfferingId);

                AltefenService service = new AltefenService(altefenPref,restClient);
                accountResponse = service.CreateAccount(accountInfo);

                // The returned pair's name is logged here and later formatted into the success
                // message.
                Log.i("On-Create-Sub-Account:", accountResponse.getName());

            } catch (Exception e) {
                _errorDetails = e.getMessage();
                e.printStackTrace();
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            if (isAdded()) {
                hideLoader();
                if (success) {
                    subAccountCreated.add(selectedOfferingId);
                    // Once every configured offering is held, the page gives way to the placeholder.
                    if (subAccountCreated.containsAll(altefenPref.getClientSetting().getSubAccountOfferrings())) {
                        ll_page_content.setVisibility(View.GONE);
                        ll_place_holder.setVisibility(View.VISIBLE);
                    }
                    new AlertDialog.Builder(getActivity())
                            .setMessage(String.format(getString(R.string.label_account_success_funded), accountResponse.getName()))
                            .setPositiveButton(R.string.label_ok, (dialog, whichButton) -> {
                                dialog.cancel();
                                // Reloads the offering list once the user acknowledges the success
                                // message.
                                new LoadOffering().execute();
                            }).show();



                }else {
                    // check for expired session
                    if (!IsSessionExpired(_errorDetails))
                        showAlert(getContext(), getString(R.string.label_error), _errorDetails);

                }
            }
        }
    }
}
