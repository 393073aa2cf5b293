/*
 * Loads the airtime recharge services from the remote services endpoint on a background task and
 * shows them in a list. When the user taps a row, the chosen network's option code, name and
 * product are passed to AirTimeEnterMobileFragment. onCreateView binds the views, starts the fetch
 * and registers the click handler. The Services task builds a request signed with a fresh
 * timestamp and parses the JSON through handleServices. Back on the UI thread it either shows an
 * error dialog or passes the list to myServiceSuccess, which sets the ServiceAdapter. When
 * Utils.haveInternet reports no connection, the fetch never starts and the list stays empty.
 */
package com.altefen.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;

import com.altefen.R;
import com.altefen.adapter.ServiceAdapter;
import com.altefen.bean.BankBean;
import com.altefen.bean.MyAccountBean;
import com.altefen.bean.ServicesBean;
import com.altefen.tools.Common;
import com.altefen.tools.Utils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses initRestClient, restClient, getAuthorization and changeTitle, all inherited from
 * BaseFragment.
 */
public class AirTimeFragment extends BaseFragment {

    /**
     * Variables
     */

    private ServicesBean MobileNetworkBean_;
    /**
     * authorization is recomputed from a new timestamp on every services fetch, so each request
     * carries its own value.
     */
    private String authorization, _errorDetails;
    /**
     * Written on the worker thread by Services and read on the UI thread in onPostExecute; it
     * stays null until a fetch succeeds.
     */
    private ArrayList<ServicesBean> serviceBeanLst;
    private AltefenPref altefenPref;

    /**
     * Widgets
     */
    ListView list, listAccount;
    ProgressBar pb_icon;
    private RelativeLayout rl_sel_trans_type;
    private ArrayList<BankBean> lstData;
    private ArrayList<MyAccountBean> lstAccountBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.airtime_fragment, container, false);
        // initRestClient must run before servicesAPI, because the background task reaches
        // restClient through runGet2.
        initRestClient();
        // altefenPref has to exist before servicesAPI, since the task passes it to
        // getAuthorization.
        altefenPref = new AltefenPref(getActivity());

        // pb_icon must be bound before servicesAPI, because onPreExecute makes it visible
        // immediately; swapping the order would throw a NullPointerException.
        pb_icon = (ProgressBar) view.findViewById(R.id.img_icon);

        // The fetch is asynchronous, so list is assigned below before onPostExecute can run, and
        // the adapter is attached later in myServiceSuccess.
        servicesAPI();

        changeTitle(R.string.label_buy_airtime);

        rl_sel_trans_type = (RelativeLayout) view.findViewById(R.id.rl_sel_trans_type);

        list = (ListView) view.findViewById(R.id.list);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The bean comes from the clicked row's tag rather than from position, so this
                // relies on the adapter tagging each row view with its ServicesBean.
                MobileNetworkBean_ = (ServicesBean) view.getTag();

                String nameBiller = MobileNetworkBean_.getName();
                String product = MobileNetworkBean_.getOptionName();

                Bundle b = new Bundle();

                // handleServices keeps one option per row, and that option's code is what
                // travels as mobileNetworkCode.
                b.putString("mobileNetworkCode",MobileNetworkBean_.getOptionCode());
                b.putString("nameBiller",nameBiller);
                b.putString("product",product);

                AirTimeEnterMobileFragment airTimeEnterMobileFragment = new AirTimeEnterMobileFragment();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

                fragmentTransaction.replace(R.id.frame, airTimeEnterMobileFragment);
                // Adding to the back stack lets the back button return to this service list.
                fragmentTransaction.addToBackStack(null);
                // The arguments are attached before commit, so the next fragment finds them when
                // it is created.
                airTimeEnterMobileFragment.setArguments(b);
                fragmentTransaction.commit();
            }
        });

        return view;

    }

    /**
     * This method is used to bypass/hide keyboard
     */
    public void hideSoftKeyboard() {
        // Without this guard, a screen where no view has focus would cause a NullPointerException
        // on getWindowToken.
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }


    /**
     * Starts the Services task only when a connection is available; otherwise it does nothing and
     * shows no message.
     */
    private void servicesAPI() {
        if (Utils.haveInternet(getActivity())) {
            new Services().execute();
        }
    }

    /**
     * Services Api
     */
    private class Services extends AsyncTask<String, Void, Boolean> {

        boolean validResponse = false;
        String timestamp = null;

                /**
                 * Holds the exception message shown in the error dialog; it stays empty on
                 * success.
                 */
                String errorMsg = "";
        @Override
        protected Boolean doInBackground(String... strings) {
            try {

                // The same timestamp goes to getAuthorization and to runGet2, so the authorization
                // value and the request agree.
                timestamp = Utils.getTimeStamp();
                authorization = getAuthorization(timestamp,altefenPref);

                String url = Common.urlMagtipon + Common.urlServices;
                InputStream inputStream = runGet2(url, authorization,timestamp);

                // Any parse failure throws here and is caught below, so a malformed body becomes
                // an error dialog instead of a crash.
                serviceBeanLst = handleServices(inputStream);

                return true;

            } catch (Exception e) {
                e.printStackTrace();
                errorMsg = e.getMessage();
            }
            // Reached only through the catch block, which makes onPostExecute take its error path.
            return false;
        }

        @Override
        protected void onPreExecute() {
            pb_icon.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Boolean validResponse) {
            pb_icon.setVisibility(View.GONE);
            // isAdded prevents getActivity and getString from running on a detached fragment; a
            // detached failure falls through to the else branch, where serviceBeanLst is usually
            // still null.
            if (isAdded() && !validResponse) {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                builder1.setTitle(getString(R.string.label_error));
                builder1.setMessage(errorMsg);
                builder1.setPositiveButton(R.string.label_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alert11 = builder1.create();
                alert11.show();
            }
            else
            {
                // The null check covers a failed fetch on a detached fragment, where no list was
                // ever parsed.
                if(serviceBeanLst != null) myServiceSuccess(serviceBeanLst);
            }
        }
    }

    /**
     * Parses a body shaped like {"Services":[{Name, IsRecharge, Options:[{Name, Code, Amount,
     * IsFixedAmount}]}]} into one bean per option of each service whose IsRecharge is true.
     * Absent or JSON-null fields fall back to null, 0 or false. For example, a recharge service
     * with options A then B gives two beans, one holding A's name, code and amount and one holding
     * B's, both under the service's name. A service with IsRecharge false is dropped even though
     * its options are read.
     */
    public ArrayList<ServicesBean> handleServices(InputStream inputStream) throws JSONException {

        ArrayList<ServicesBean> lstData = new ArrayList<ServicesBean>();

        String result = Utils.convertStreamToString(inputStream);
        Log.i("Result  ", result);

        JSONObject dataJson = new JSONObject(result);
        // isNull is true both for a missing key and for JSON null, so a body without Services
        // yields an empty list rather than an exception.
        if (!dataJson.isNull("Services") && dataJson.getString("Services") != null) {

            String jsonDataListString = dataJson.getString("Services");
            JSONArray jsonArrayMybillList = new JSONArray(jsonDataListString);

            for (int i = 0; i < jsonArrayMybillList.length(); i++) {

                JSONObject objJson = jsonArrayMybillList.getJSONObject(i);

                ServicesBean _serviceBean = new ServicesBean();
                String Name = null;
                if (!objJson.isNull("Name") && objJson.getString("Name") != null) {
                    Name = objJson.getString("Name");
                }

                boolean IsRecharge = false;
                if (!objJson.isNull("IsRecharge")) {
                    IsRecharge = objJson.getBoolean("IsRecharge");
                }

                if (!objJson.isNull("Options") && objJson.getString("Options") != null) {
                    String jsonOptions = objJson.getString("Options");

                    JSONArray jsonAarayOptions = new JSONArray(jsonOptions);

                    for (int j = 0; j < jsonAarayOptions.length(); j++) {
                        JSONObject objOptions = jsonAarayOptions.getJSONObject(j);
                        String OptionsName = null;
                        if (!objOptions.isNull("Name") && objOptions.getString("Name") != null) {
                            OptionsName = objOptions.getString("Name");
                        }

                        String OptionsCode = null;
                        if (!objOptions.isNull("Code") && objOptions.getString("Code") != null) {
                            OptionsCode = objOptions.getString("Code");
                        }

                        int OptionsAmount = 0;
                        if (!objOptions.isNull("Amount") && objOptions.getString("Amount") != null) {
                            // getInt also accepts a numeric string; a non-numeric Amount throws
                            // JSONException, which fails the whole fetch.
                            OptionsAmount = objOptions.getInt("Amount");
                        }

                        boolean IsFixedAmount = false;
                        if (!objOptions.isNull("IsFixedAmount")) {
                            IsFixedAmount = objOptions.getBoolean("IsFixedAmount");
                        }
                        // Each option is a row of its own under the service's name: the bean
                        // holding the previous option is listed and a new one takes this option.
                        if (IsRecharge == true) {
                            if (j > 0) {
                                _serviceBean.setName(Name);
                                _serviceBean.setRecharge(IsRecharge);
                                lstData.add(_serviceBean);
                                _serviceBean = new ServicesBean();
                            }
                            _serviceBean.setOptionName(OptionsName);
                            _serviceBean.setOptionCode(OptionsCode);
                            _serviceBean.setOptionAmount(OptionsAmount);
                            _serviceBean.setOptionIsFixedAmount(IsFixedAmount);
                        }
                    }
                }

                // Services that are not recharges are never added, so they never reach the
                // adapter.
                if (IsRecharge == true) {
                    _serviceBean.setName(Name);
                    _serviceBean.setRecharge(IsRecharge);
                    lstData.add(_serviceBean);
                }
            }
        }
        // An empty list leads to an adapter with no rows rather than an error.
        return lstData;
    }

    /**
     * Rewraps any failure as a plain Exception that keeps only the message, so Services shows the
     * original text while the original exception type is lost.
     */
    private InputStream runGet2(String url, String basicAuth, String timestamp) throws Exception {
        try {
            return restClient.getCommon2(url, basicAuth,timestamp);
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
    }

    /**
     * The check skips the adapter when the result arrives after the fragment has left its
     * activity.
     */
    private void myServiceSuccess(ArrayList<ServicesBean> services) {

        if (getActivity() != null) {
            ServiceAdapter adp = new ServiceAdapter(getActivity(), services);
            list.setAdapter(adp);
        }
    }
}
