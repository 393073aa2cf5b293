/*
 * Lets the customer open investment accounts for the offerings listed in the client settings. On
 * creation it compares those configured offering ids with the offering ids of the accounts in the
 * stored basic customer info. Ids the customer already holds go into createdInvestmentOfferings,
 * and if every configured offering is held a placeholder replaces the content. LoadOffering
 * fetches all lightweight offerings, keeps only the configured ones and disables those already
 * held. Tapping an enabled row asks for confirmation, stores selectedOfferingId and runs
 * CreateAccount, which on success records that id and reloads the offerings so the new row shows
 * as disabled. Both tasks share one progress dialog.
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
import com.altefen.activity.InvestmentAccountActivity;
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

public class InvestmentAccountFragment extends BaseFragment {

    LinearLayout ll_page_content, ll_place_holder;
    ListView listOffering;
    AltefenPref altefenPref;
    ProgressDialog progress;
    /**
     * Set by the confirm dialog just before CreateAccount starts, then read by that task both in
     * the background and in onPostExecute.
     */
    int selectedOfferingId;
    /**
     * Offering ids the customer already has an account for. It is filled from stored customer
     * info, grows after each successful creation, and LoadOffering uses it to disable rows.
     */
    List<Integer> createdInvestmentOfferings;

    public InvestmentAccountFragment() {
        // Required empty public constructor
    }


    public static InvestmentAccountFragment newInstance() {
        InvestmentAccountFragment fragment = new InvestmentAccountFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_sub_account, container, false);

        initRestClient();
        progress = new ProgressDialog(getActivity());
        // Not cancelable, so the back key cannot dismiss the loader while a task is running.
        progress.setCancelable(false);

        ((InvestmentAccountActivity) getActivity()).getSupportActionBar().setTitle(R.string.label_investment_account);
        altefenPref = new AltefenPref(getActivity());

        listOffering = (ListView) view.findViewById(R.id.listOffering);
        ll_page_content = (LinearLayout) view.findViewById(R.id.ll_page_content);
        ll_place_holder = (LinearLayout) view.findViewById(R.id.ll_place_holder);
        boolean hasAllInvestmentOffering = true;
        createdInvestmentOfferings = new ArrayList<>();

        // Depends on basic customer info already saved in preferences, as IbankHomeFragment's
        // GetCustomerBasicInfo does.
        CustomerAccountInfo[] accounts = altefenPref.getBasicCustomerInfo().getAccounts();
        List<CustomerAccountInfo> accountInfoList = Arrays.asList(accounts);
        // Example: configured offerings [3, 7], and the customer has an account with offering 3.
        // Then createdInvestmentOfferings becomes [3], 7 is not found, hasAllInvestmentOffering
        // turns false and the content is shown. With an empty configured list the loop never runs,
        // the flag stays true and only the placeholder appears.
        for (int offeringId: altefenPref.getClientSetting().getInvestmentOfferrings()) {
            // IterableUtils.find returns the first account whose offering id matches, or null when
            // none does.
            CustomerAccountInfo info = IterableUtils.find(accountInfoList, (obj)-> obj.getOfferingId() == offeringId);
            if(info == null){
                hasAllInvestmentOffering = false;
            }else{

                createdInvestmentOfferings.add(offeringId);

            }
        }


        if(hasAllInvestmentOffering){
            ll_page_content.setVisibility(View.GONE);
            ll_place_holder.setVisibility(View.VISIBLE);
        }else{
            ll_page_content.setVisibility(View.VISIBLE);
            ll_place_holder.setVisibility(View.GONE);
        }

        listOffering.setOnItemClickListener((adapterView, view1, position, l) -> {
            LightWeightOffering offering = (LightWeightOffering)view1.getTag();
            // Each row carries its LightWeightOffering as the view tag. Taps on disabled rows,
            // which are offerings already held, are ignored.
            if(!offering.isDisabled()){
                new AlertDialog.Builder(getActivity())
                    .setTitle(getString(R.string.label_confirm))
                    .setMessage("Are you sure you want to investment?")

                    .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                        // Assigned inside the Yes handler, so the task reads the offering that was
                        // actually tapped.
                        selectedOfferingId = offering.getOfferingId();
                        new CreateAccount().execute();
                    })
                    .setNegativeButton(android.R.string.no, (dialog, which) -> dialog.dismiss())
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
            }

        });
        new LoadOffering().execute();
        return view;
    }



    private void hideLoader() {
        if (progress.isShowing()) {
            progress.dismiss();
        }
    }

    private void showLoader(String message) {
        progress.setMessage(message);
        progress.show();
    }

    private class CreateAccount extends AsyncTask<String, Void, Boolean> {
        String _errorDetails;
        NameValuePair accountResponse = new NameValuePair();

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                AltefenService altefenService = new AltefenService(altefenPref, restClient);

                LightWeightAccountInfo accountInfo = new LightWeightAccountInfo();
                // Account id 0 and the comment "NA" are sent with the customer id from preferences
                // and the stored person id as the originating officer.
                accountInfo.setAccountId(0);
                accountInfo.setComments("NA");
                accountInfo.setOriginatingOfficerId(altefenPref.getPersonID());

                accountInfo.setCustomerId(altefenPref.getCustomerID());
                accountInfo.setOfferingId(selectedOfferingId);

                accountResponse = altefenService.CreateAccount(accountInfo);

                // The response's name is what gets logged here and inserted into the success
                // message.
                Log.i("On-Invest-Acct-Created:", accountResponse.getName());

            } catch (Exception e) {
                _errorDetails = e.getMessage();
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPreExecute() {
            showLoader(getString(R.string.label_processing));
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // The loader is hidden first; when the fragment is no longer attached, the rest is
            // skipped, because getString and getActivity need an attached fragment.
            hideLoader();
            if(!isAdded()) return;

            if (success) {
                // Recording the id before the reload means the next LoadOffering marks this
                // offering disabled.
                createdInvestmentOfferings.add(selectedOfferingId);
                new AlertDialog.Builder(getActivity())
                        .setMessage( String.format(getString(R.string.label_investment_success), accountResponse.getName()))
                        .setPositiveButton(R.string.label_ok,
                                (dialog,id)-> {
                                    dialog.cancel();
                                    // The reload starts only after the user taps OK.
                                    new LoadOffering().execute();
                                })
                        .show();
            } else {
                if(!IsSessionExpired(_errorDetails))
                showAlert( getContext(), getString(R.string.label_error), _errorDetails);
            }
        }

    }

    private class LoadOffering extends AsyncTask<String, Void, Boolean> {
        String error = "";
        ArrayList<LightWeightOffering> offerings;

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // The session id prefixed with "Altefen:" is passed as getCommon's second argument,
                // next to the full offering-list URL built from the configured API URL.
                String authorization = "Altefen:" + altefenPref.getSessionID();
                String url = altefenPref.getClientSetting().getApiURL() + Common.urlLightWeightOfferingList;
                java.io.InputStream response = restClient.getCommon(url, authorization);
                // The raw response passes through Utils.getAltefenApiPayload before parsing. The
                // TypeToken gives Gson the generic List type, so each element becomes a
                // LightWeightOffering.
                String result = Utils.getAltefenApiPayload(response);

                Gson gson = new Gson();
                offerings = gson.fromJson(result, new TypeToken<List<LightWeightOffering>>() {}.getType());
            } catch (Exception e) {
                e.printStackTrace();
                error = e.getMessage();
                return false;
            }
            return true;
        }

        @Override
        protected void onPreExecute() {
            showLoader(getString(R.string.label_processing));
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if(!isAdded()) return;
            hideLoader();
            if (success) {
                List<Integer> investmentOfferrings = altefenPref.getClientSetting().getInvestmentOfferrings();
                ArrayList<LightWeightOffering>lightWeightOfferings = new ArrayList<>();

                // Example: configured [3, 7], already created [3], fetched offerings 3, 5 and 7.
                // The list then shows 3 as disabled and 7 as enabled, and 5 is dropped.
                for (LightWeightOffering offering:offerings) {
                    if(IterableUtils.contains(investmentOfferrings, offering.getOfferingId())){
                        if(IterableUtils.contains(createdInvestmentOfferings, offering.getOfferingId()))
                        offering.setDisabled(true);
                        lightWeightOfferings.add(offering);
                    }

                }
                OfferingAdapter adapter = new OfferingAdapter(getActivity(), lightWeightOfferings);
                listOffering.setAdapter(adapter);

            } else {

                // Unlike CreateAccount, this failure path shows the alert without consulting
                // IsSessionExpired.
                showAlert( getContext(), getString(R.string.label_error), error);
            }
        }
    }
}
