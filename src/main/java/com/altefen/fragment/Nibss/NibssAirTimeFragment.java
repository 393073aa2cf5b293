/*
 * Shows the airtime billers fetched from a remote API and, when one is tapped, opens the
 * mobile-number entry screen with that biller's details. onCreateView sets up the rest client and
 * preferences, then starts the Services task, which signs a GET request, parses the JSON reply
 * through handleServices and, back on the UI thread, binds the result to the list through
 * myServiceSuccess. The preferences and progress bar must be assigned before servicesAPI runs,
 * because the task reads them. The list is assigned later in onCreateView, which still comes
 * before onPostExecute, since that callback can only run on the main thread after onCreateView
 * returns.
 */
package com.altefen.fragment.Nibss;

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
import com.altefen.fragment.AirTimeEnterMobileFragment;
import com.altefen.fragment.BaseFragment;
import com.altefen.fragment.AltefenPref;
import com.altefen.tools.Common;
import com.altefen.tools.Utils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NibssAirTimeFragment extends BaseFragment {
    private String authorization, _errorDetails;
    private RelativeLayout rl_sel_trans_type;

    private ArrayList<BankBean> lstData;
    private ArrayList<MyAccountBean> lstAccountBean;
    ListView list, listAccount;

    private AltefenPref altefenPref;
    ProgressBar pb_icon;
    /**
     * Holds the bean of the row most recently tapped.
     */
    private ServicesBean MobileNetworkBean_;
    /**
     * Written by the background task and read in onPostExecute on the UI thread.
     */
    private ArrayList<ServicesBean> serviceBeanLst;

    public static NibssAirTimeFragment newInstance() {
        return new NibssAirTimeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nibss_air_time_fragment,
                container, false);

        initRestClient();
        altefenPref = new AltefenPref(getActivity());

        pb_icon = (ProgressBar) view.findViewById(R.id.img_icon);

        servicesAPI();

        changeTitle(R.string.label_buy_airtime);
        getActivity().setTitle(R.string.label_buy_airtime);

        rl_sel_trans_type = (RelativeLayout) view
                .findViewById(R.id.rl_sel_trans_type);

        list = (ListView) view.findViewById(R.id.list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The row's ServicesBean is taken from the clicked view's tag rather than from the
                // position.
                MobileNetworkBean_ = (ServicesBean) view.getTag();

                String nameBiller = MobileNetworkBean_.getName();
                String product = MobileNetworkBean_.getOptionName();

                // Passes the option code, the biller name and the option name to the next screen
                // under the keys it reads them by.
                Bundle args = new Bundle();
                args.putString("mobileNetworkCode",
                        MobileNetworkBean_.getOptionCode());
                args.putString("nameBiller", nameBiller);
                args.putString("product", product);

                AirTimeEnterMobileFragment newFragment = new AirTimeEnterMobileFragment();

                FragmentTransaction ft = getActivity()
                        .getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.frame, newFragment);
                // Adding to the back stack lets the back button return to this biller list.
                ft.addToBackStack(null);

                // Arguments are attached before commit, so they are present when the transaction
                // runs and the new fragment is created.
                newFragment.setArguments(args);

                ft.commit();

            }
        });

        return view;
    }

    /**
     * Hide keyboard
     */
    @Override
    public void hideSoftKeyboard() {
        // Only runs when some view has focus, because the focused view's window token is needed to
        // close the keyboard.
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity()
                    .getCurrentFocus().getWindowToken(), 0);
        }
    }

    private void servicesAPI() {

        // Starts a fresh task on each call, because an AsyncTask instance can only be executed
        // once.
        Log.i("Mylog", "servicesAPI: ");

        new Services().execute();
    }



    private class Services extends AsyncTask<String, Void, Boolean> {
        boolean validResponse = false;
        String timestamp = null;
        String errorMsg = "";

        /**
         * The timestamp goes into both the authorization value and the request itself, so the two
         * always match. Any failure, including a JSON parse error from handleServices, is caught
         * here, and its message is kept for the error dialog.
         */
        @Override
        protected Boolean doInBackground(String... urls) {
            try {

                timestamp = Utils.getTimeStamp();
                authorization = getAuthorization(timestamp, altefenPref);
                // Builds the URL from the client setting's API base plus the
                // Common.urlInterSwichBillers pattern, filled with "true".
                String servicesBillerURL = altefenPref.getClientSetting().getNibssClientApiURL()
                        + String.format(Common.urlInterSwichBillers, "true");
                InputStream result = runGet2(servicesBillerURL, authorization, timestamp);
                serviceBeanLst = handleServices(result);

            } catch (Exception e) {
                e.printStackTrace();
                errorMsg = e.getMessage();
                return false;
            }
            return true;
        }

        // onPreExecute method
        @Override
        protected void onPreExecute() {

            pb_icon.setVisibility(View.VISIBLE);
        }

        /**
         * On failure the error dialog is shown only while the fragment is attached, since
         * getActivity and getString need a host. Any other case binds the list, but only if one
         * was parsed.
         */
        protected void onPostExecute(Boolean success) {
            pb_icon.setVisibility(View.GONE);
            if (isAdded() && !success) {
                new AlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.label_error))
                        .setMessage(errorMsg)
                        .setPositiveButton(R.string.label_ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        dialog.cancel();

                                    }
                                }).show();
            } else {
                if (serviceBeanLst != null) {
                    myServiceSuccess(serviceBeanLst);
                }
            }
        }
    }

    /**
     * Returns only billers whose IsRecharge is true, and returns an empty list when Payload is
     * missing or null. Each option of a kept biller becomes one ServicesBean under the biller's
     * name and id. For example, options with codes 1 and then 2 give two beans, holding code 1 and
     * code 2.
     */
    public ArrayList<ServicesBean> handleServices(InputStream input)
            throws JSONException {
        String message = null;
        ArrayList<ServicesBean> ServicesBeanLst = new ArrayList<ServicesBean>();
        String result = Utils.convertStreamToString(input);
        Log.i("Result  ", result);
        JSONObject json = new JSONObject(result);

        // Payload is read as a string and parsed again as an array, which works whether the server
        // sends an array or a JSON-encoded string.
        if (!json.isNull("Payload") && json.getString("Payload") != null) {
            message = json.getString("Payload");
            JSONArray jarray = new JSONArray(message);
            for (int i = 0; i < jarray.length(); i++) {
                int MerchantID = 0;
                JSONObject object = jarray.getJSONObject(i);
                ServicesBean servicesBean = new ServicesBean();
                String Name = null;
                String Options = null;
                boolean IsRecharge = false;

                if (!object.isNull("Name") && object.getString("Name") != null)
                    Name = object.getString("Name");

                if (!object.isNull("IsRecharge"))
                    IsRecharge = object.getBoolean("IsRecharge");

                if (!object.isNull("OptionName")
                        && object.getString("OptionName") != null)
                    object.getString("OptionName");

                if (!object.isNull("BillerId"))
                    MerchantID = object.getInt("BillerId");

                if (!object.isNull("Options")
                        && object.getString("Options") != null) {
                    Options = object.getString("Options");
                    JSONArray jarrayOptions = new JSONArray(Options);

                    for (int j = 0; j < jarrayOptions.length(); j++) {

                        JSONObject optionObject = jarrayOptions.getJSONObject(j);

                        String Name_option = null;
                        if (!optionObject.isNull("Name")
                                && optionObject.getString("Name") != null)
                            Name_option = optionObject.getString("Name");

                        String Code = null;
                        if (!optionObject.isNull("Code")
                                && optionObject.getString("Code") != null)
                            Code = optionObject.getString("Code");

                        int Amount = 0;
                        // getInt also accepts a numeric string such as "500" and turns it into
                        // 500. Any other text throws JSONException, which fails the whole load.
                        if (!optionObject.isNull("Amount")
                                && optionObject.getString("Amount") != null) {
                            Amount = optionObject.getInt("Amount");

                        }

                        boolean IsFixedAmount = false;
                        if (!optionObject.isNull("IsFixedAmount"))
                            IsFixedAmount = optionObject.getBoolean("IsFixedAmount");

                        // Each option is a row of its own under the biller's name: the bean
                        // holding the previous option is listed and a new one takes this option.
                        if (IsRecharge) {
                            if (j > 0) {
                                servicesBean.setName(Name);
                                servicesBean.setRecharge(IsRecharge);
                                ServicesBeanLst.add(servicesBean);
                                servicesBean = new ServicesBean();
                            }
                            servicesBean.setOptionName(Name_option);
                            servicesBean.setOptionCode(Code);
                            servicesBean.setOptionAmount(Amount);
                            servicesBean.setBillerId(MerchantID);
                            servicesBean.setOptionIsFixedAmount(IsFixedAmount);
                        }

                    }
                }

                // Non-recharge billers are skipped, so their options never reach the list.
                if (IsRecharge) {
                    servicesBean.setName(Name);

                    servicesBean.setRecharge(IsRecharge);
                    servicesBean.setBillerId(MerchantID);

                    ServicesBeanLst.add(servicesBean);
                }
            }

        }

        return ServicesBeanLst;
    }

    /**
     * Rethrows any failure as a plain Exception carrying only the message. That message becomes
     * the text of the error dialog.
     */
    private InputStream runGet2(String requestUrl, String authorization,
                                String timestamp) throws Exception {
        InputStream is;
        try {

            is = restClient.getCommon2(requestUrl, authorization, timestamp);

        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }

        return is;
    }

    private void myServiceSuccess(ArrayList<ServicesBean> ServicesBeanLst) {

        // Binds only while the fragment still has a host activity, because the adapter needs it as
        // a context.
        if (getActivity() != null) {
            ServiceAdapter adapter = new ServiceAdapter(getActivity(),
                    ServicesBeanLst);
            list.setAdapter(adapter);

        }
    }

    /**
     * Builds four fixed entries without any network call. Entry i gets amount i*100 and a
     * fixed-amount flag. For example, i=3 gives the option name "<name> (300)", the code name+"3"
     * and the amount 300.
     */
    public ArrayList<ServicesBean> dataDemoServices() {
        ArrayList<ServicesBean> ServicesBeanLst = new ArrayList<ServicesBean>();
        String name = null;
        for (int i = 1; i <= 4; i++) {
            ServicesBean servicesBean = new ServicesBean();

            if (i == 1) {
                name = "MTN";

            }

            if (i == 2) {
                name = "GLO";

            }

            if (i == 3) {
                name = "9Mobile";

            }
            if (i == 4) {
                name = "Airtel";

            }

            servicesBean.setOptionName(name + " (" + Integer.toString(i * 100)
                    + ")");

            servicesBean.setOptionCode(name + Integer.toString(i));
            servicesBean.setOptionAmount((i * 100));
            servicesBean.setOptionIsFixedAmount(true);
            servicesBean.setName(name);
            servicesBean.setRecharge(true);
            ServicesBeanLst.add(servicesBean);

        }
        return ServicesBeanLst;
    }

}
