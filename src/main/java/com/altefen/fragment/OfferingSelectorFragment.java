/*
 * Lets an agent pick the offering of a new customer's account. LoadOfferings fetches the
 * offerings and lists those that are not loans; tapping one opens NewAccountFragment with its id
 * under "OfferingId", together with the "isForLoanCreation" flag this screen was given.
 */
package com.altefen.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.reflect.TypeToken;
import com.altefen.R;
import com.altefen.adapter.OfferingAdapter;
import com.altefen.bean.LightWeightOffering;
import com.altefen.tools.Common;
import com.altefen.tools.Utils;

import java.util.ArrayList;
import java.util.List;

public class OfferingSelectorFragment extends BaseFragment {

    private ListView list;
    private ProgressBar pb_icon;
    private AltefenPref altefenPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.offering_selector_fragment, container, false);
        // initRestClient sets up restClient, which LoadOfferings uses, so it must run before the
        // task starts.
        initRestClient();
        altefenPref = new AltefenPref(getActivity());
        pb_icon = view.findViewById(R.id.img_icon);

        list = view.findViewById(R.id.list);
        // The cast expects each row's tag to be the LightWeightOffering that the row shows.
        list.setOnItemClickListener((parent, row, position, id) -> {
            // A copy of the arguments keeps isForLoanCreation for the rest of the chain.
            Bundle bundle = getArguments() == null ? new Bundle() : new Bundle(getArguments());
            // putInt writes over any OfferingId already in the copied arguments, so the offering
            // tapped here always wins.
            bundle.putInt("OfferingId", ((LightWeightOffering) row.getTag()).getOfferingId());
            NewAccountFragment fragment = new NewAccountFragment();
            fragment.setArguments(bundle);
            // The step goes on the back stack, so back returns to this list. That also recreates
            // the view and reloads the offerings.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame, fragment)
                    .addToBackStack(null)
                    .commit();
        });

        // The load starts only after pb_icon and list are set, because the task's callbacks use
        // both.
        new LoadOfferings().execute();
        changeTitle(R.string.label_open_new_account);
        return view;
    }

    private class LoadOfferings extends AsyncTask<String, Void, Boolean> {
        /**
         * The message stays null unless an exception is caught, and the exception's own message
         * may itself be null.
         */
        String error;
        ArrayList<LightWeightOffering> offerings = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            pb_icon.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // This request sends the session id with an "Altefen:" prefix rather than a signed
                // timestamp.
                String authorization = "Altefen:" + altefenPref.getSessionID();
                String url = altefenPref.getClientSetting().getApiURL() + Common.urlLightWeightOfferingList;
                String payload = Utils.getAltefenApiPayload(restClient.getCommon(url, authorization));
                // The anonymous TypeToken keeps the List<LightWeightOffering> element type at run
                // time, so Gson builds offering objects instead of generic maps.
                List<LightWeightOffering> all = Utils.getApiJsonObject(payload, new TypeToken<List<LightWeightOffering>>() {
                }.getType());
                // Only offerings that are not loans are kept. For example, five offerings with two
                // loans among them show three rows.
                for (LightWeightOffering offering : all) {
                    if (!offering.getIsLoan()) offerings.add(offering);
                }
            } catch (Exception e) {
                e.printStackTrace();
                error = e.getMessage();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // The check comes before pb_icon is touched, so a detached fragment leaves its old
            // view alone.
            if (!isAdded()) return;
            pb_icon.setVisibility(View.GONE);
            if (success) {
                list.setAdapter(new OfferingAdapter(getActivity(), offerings));
            } else if (!IsSessionExpired(error)) {
                showAlert(getContext(), getString(R.string.label_error), error);
            }
        }
    }
}
