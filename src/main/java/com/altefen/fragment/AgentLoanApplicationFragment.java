/*
 * Lets an agent start a loan application for either a new or an existing customer. The
 * new-customer button opens OfferingSelectorFragment with the flag isForLoanCreation set to true.
 * The existing-customer button swaps the selector panel for a search panel, where the editor
 * action on the account field runs SearchAccount. That task queries the account search endpoint
 * for deposit accounts only and fills the list. Tapping a result opens CreateLoanFragment for that
 * account number. Both navigations go onto the back stack.
 */
package com.altefen.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;

import com.google.gson.reflect.TypeToken;
import com.altefen.R;
import com.altefen.adapter.AccountSearchAdapter;
import com.altefen.bean.AccountSearchApiInfo;
import com.altefen.tools.Common;
import com.altefen.tools.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class AgentLoanApplicationFragment extends BaseFragment {

    private Button bt_new_customer;
    private Button bt_old_customer;
    private RelativeLayout rl_customer_selector;
    private RelativeLayout rl_customer_search;
    private RelativeLayout rl_lstView;
    private EditText  et_account;
    private AltefenPref altefenPref;
    /**
     * Filled by SearchAccount in the background and handed to AccountSearchAdapter on the UI
     * thread.
     */
    private ArrayList<AccountSearchApiInfo> lstAccountBean;
    ProgressBar pb_icon;
    ListView list;
    /**
     * Guards against overlapping searches; it is set before a search starts and cleared only in
     * onPostExecute.
     */
    private boolean runningService= false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View theView = inflater.inflate(R.layout.agent_loan_application_fragment, container, false);
        pb_icon = theView.findViewById(R.id.pb_icon);

        initRestClient();
        altefenPref = new AltefenPref(getActivity());

        bt_new_customer = theView.findViewById(R.id.bt_new_customer);
        bt_old_customer = theView.findViewById(R.id.bt_old_customer);
        rl_customer_selector = theView.findViewById(R.id.rl_customer_selector);
        rl_customer_search = theView.findViewById(R.id.rl_customer_search);

        bt_new_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle args = new Bundle();
                args.putBoolean("isForLoanCreation", true);
                OfferingSelectorFragment selectorFragment = new OfferingSelectorFragment();
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                selectorFragment.setArguments(args);
                ft.replace(R.id.frame, selectorFragment);
                ft.addToBackStack(null);
                ft.commit();
            }
        });

        bt_old_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Purely a visibility swap within this fragment, so no network call happens until
                // a search is submitted.
                rl_customer_selector.setVisibility(View.GONE);
                rl_customer_search.setVisibility(View.VISIBLE);

            }
        });

        rl_lstView =theView.findViewById(R.id.rl_lstView);
        list=(ListView)theView.findViewById(R.id.lstView);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                // Reads the account from the item view's tag rather than from the list by
                // position, so whatever builds the rows must store an AccountSearchApiInfo there
                // or this cast fails.
                AccountSearchApiInfo accountInfo = (AccountSearchApiInfo) view.getTag();

                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.frame, CreateLoanFragment.newInstance(accountInfo.getAccountNumber()));
                ft.addToBackStack(null);
                ft.commit();

            }
        });



        et_account = theView.findViewById(R.id.et_account_number);
        // Any editor action on the account field starts a search, but only while none is running;
        // repeated presses while a request is pending are ignored.
        et_account.setOnEditorActionListener((v, actionId, event) -> {
            Log.e("","");

            if(!runningService) {
                runningService= true;
                hideSoftKeyboard();
                new SearchAccount().execute();
            }
            // Returning false leaves the default handling of the editor action to the system.
            return false;
        });




        return theView;


    }



    /**
     * Searches accounts by the number typed when the task was created, since the account field is
     * read in the initializer on the UI thread.
     */
    private class SearchAccount extends AsyncTask<String, Void, Boolean>{


        String error;
        String account = et_account.getText().toString();


        @Override
        protected Boolean doInBackground(String... params) {

            try{

                // The session id is passed with a "Altefen:" prefix to the rest client alongside
                // the URL.
                String sessionId ="Altefen:"+ altefenPref.getSessionID();
                String url = altefenPref.getClientSetting().getApiURL() + Common.urlAccountSearch;
                List<NameValuePair> qparams = new LinkedList<NameValuePair>();
                qparams.add(new BasicNameValuePair("AccountNumber", account));
                // Restricts results to deposit accounts by sending OnlyDeposits=true.
                qparams.add(new BasicNameValuePair("OnlyDeposits", Boolean.toString(true)));

                // URLEncodedUtils joins the pairs with '&' and percent-encodes values, so an
                // account number 0012 gives "AccountNumber=0012&OnlyDeposits=true".
                String encodedParams = URLEncodedUtils.format(qparams, "utf-8");

                // The encoded pairs are appended directly to the API URL followed by
                // Common.urlAccountSearch, with no separator added here.
                url = url + encodedParams;



                String payload = Utils.getAltefenApiPayload(restClient.getCommonBodyParam(url, sessionId,null));
                // A TypeToken is needed because a generic list type cannot be written as a class
                // literal, and it lets the JSON be read as a list of AccountSearchApiInfo.
                java.lang.reflect.Type type = new TypeToken<List<AccountSearchApiInfo>>() {}.getType();
                lstAccountBean= Utils.getApiJsonObject(payload,type );




            }
            catch (Exception ex){
                ex.printStackTrace();
                error = ex.getMessage();
                return false;
            }

            return true;
        }

        @Override
        protected  void onPreExecute(){
            pb_icon.setVisibility(ProgressBar.VISIBLE);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            pb_icon.setVisibility(ProgressBar.GONE);
            // Cleared on both success and failure, so the next editor action can search again.
            runningService= false;

            if(result){
                // Each successful search replaces the adapter with a fresh one for the new
                // results.
                AccountSearchAdapter accountSearchAdapter = new AccountSearchAdapter(getContext(),lstAccountBean);
                list.setAdapter(accountSearchAdapter);
                list.setVisibility(View.VISIBLE);
            }
            else {
                // Shows an error only when an exception carried a message and IsSessionExpired
                // does not claim it; otherwise the failure is silent.
                if(error!= null){
                    if (!IsSessionExpired(error)){
                        showAlert(getActivity(), getString(R.string.label_error), error);
                    }
                }

            }

        }
    }




}
