/*
 * Shows the bill-payment billers fetched from the NIBSS client API and, when one is tapped, opens
 * PayBills2Fragment with that biller under the "ServicesBean" key. Sister of NibssAirTimeFragment:
 * the Services task signs the same biller request, here with IsAirTime false, and handleServices
 * keeps the billers that are not recharges, each with all its options as ValueBeans that carry the
 * biller id, the biller's customer field and whether the customer id must be validated.
 */
package com.altefen.fragment.Nibss;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentTransaction;

import com.altefen.R;
import com.altefen.adapter.ServiceAdapter;
import com.altefen.bean.ServicesBean;
import com.altefen.fragment.AltefenPref;
import com.altefen.fragment.BaseFragment;
import com.altefen.fragment.PayBills2Fragment;
import com.altefen.tools.Common;
import com.altefen.tools.Utils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NibssBillPaymentFragment extends BaseFragment {

    ListView list;
    ProgressBar pb_icon;
    private AltefenPref altefenPref;
    /**
     * Written by the background task and read in onPostExecute on the UI thread.
     */
    private ArrayList<ServicesBean> serviceBeanLst;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nibss_air_time_fragment,
                container, false);

        initRestClient();
        altefenPref = new AltefenPref(getActivity());

        pb_icon = (ProgressBar) view.findViewById(R.id.img_icon);
        list = (ListView) view.findViewById(R.id.list);

        changeTitle(R.string.label_pay_bills);

        // The cast relies on each row view's tag being the ServicesBean that the row shows; the
        // adapter is built from serviceBeanLst once Services succeeds.
        list.setOnItemClickListener((parent, row, position, id) -> {
            Bundle bundle = new Bundle();
            // The same key is read back with getSerializable in PayBills2Fragment, which expects
            // the whole biller with its list of options.
            bundle.putSerializable("ServicesBean", (ServicesBean) row.getTag());
            PayBills2Fragment frag = new PayBills2Fragment();
            frag.setArguments(bundle);
            // The list is replaced and the step goes on the back stack, so back returns here. That
            // pop recreates this fragment's view, which runs onCreateView again and fetches the
            // billers anew.
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.frame, frag);
            ft.addToBackStack(null);
            ft.commit();
        });

        // The task starts only after list and pb_icon are found and the rest client is set up,
        // because onPreExecute, doInBackground and onPostExecute all use them.
        new Services().execute();

        return view;
    }

    /**
     * The execute parameters are ignored; the request URL is built from the saved client setting
     * inside doInBackground.
     */
    private class Services extends AsyncTask<String, Void, Boolean> {
        String errorMsg = "";

        @Override
        protected Boolean doInBackground(String... urls) {
            try {
                // One timestamp goes both into the signed authorization and into the request, so
                // the two always carry the same value.
                String timestamp = Utils.getTimeStamp();
                String authorization = getAuthorization(timestamp, altefenPref);
                // The string "false" fills the placeholder in the biller URL template and selects
                // the non-airtime billers.
                String servicesBillerURL = altefenPref.getClientSetting().getNibssClientApiURL()
                        + String.format(Common.urlInterSwichBillers, "false");
                InputStream result = restClient.getCommon2(servicesBillerURL, authorization, timestamp);
                // A network failure, or a JSONException thrown while parsing, falls into the catch
                // below and ends the task with false.
                serviceBeanLst = handleServices(result);
            } catch (Exception e) {
                e.printStackTrace();
                errorMsg = e.getMessage();
                return false;
            }
            return true;
        }

        @Override
        protected void onPreExecute() {
            pb_icon.setVisibility(View.VISIBLE);
        }

        protected void onPostExecute(Boolean success) {
            // The progress bar is hidden before the isAdded check, so it goes away even when the
            // result is dropped.
            pb_icon.setVisibility(View.GONE);
            // Once the fragment is detached, getActivity is no longer usable, so both the list and
            // the alert are skipped.
            if (!isAdded()) return;
            if (success) {
                list.setAdapter(new ServiceAdapter(getActivity(), serviceBeanLst));
            } else if (!IsSessionExpired(errorMsg)) {
                showAlert(getActivity(), getString(R.string.label_error), errorMsg);
            }
        }
    }

    /**
     * Returns the billers whose IsRecharge is false, and an empty list when Payload is missing or
     * null. Every option of a kept biller becomes one ValueBean.
     */
    public ArrayList<ServicesBean> handleServices(InputStream input) throws JSONException {
        ArrayList<ServicesBean> servicesBeanLst = new ArrayList<ServicesBean>();
        // The whole body is read into one string and logged. A body that is not a JSON object
        // throws JSONException.
        String result = Utils.convertStreamToString(input);
        Log.i("Result  ", result);
        JSONObject json = new JSONObject(result);

        // isNull is true both for a missing Payload key and for a JSON null, and either case gives
        // an empty list.
        if (!json.isNull("Payload")) {
            // Payload is read as a string and then parsed again. This accepts a real JSON array,
            // whose getString is its array text, as well as a string that holds array text.
            JSONArray jarray = new JSONArray(json.getString("Payload"));
            for (int i = 0; i < jarray.length(); i++) {
                JSONObject object = jarray.getJSONObject(i);
                // optBoolean gives false when IsRecharge is missing, so a biller without the flag
                // is kept.
                if (object.optBoolean("IsRecharge"))
                    continue;

                ServicesBean servicesBean = new ServicesBean();
                ArrayList<ServicesBean.ValueBean> options = new ArrayList<ServicesBean.ValueBean>();
                // A biller with no Options is still added, but with an empty option list.
                JSONArray jarrayOptions = object.isNull("Options") ? new JSONArray() : object.getJSONArray("Options");
                for (int j = 0; j < jarrayOptions.length(); j++) {
                    JSONObject option = jarrayOptions.getJSONObject(j);
                    ServicesBean.ValueBean valueBean = servicesBean.new ValueBean();
                    valueBean.setName(option.isNull("Name") ? null : option.getString("Name"));
                    valueBean.setCode(option.isNull("Code") ? null : option.getString("Code"));
                    // getInt drops any fraction, so an Amount of 2500.5 becomes 2500. A null
                    // Amount becomes 0.
                    valueBean.setAmount(option.isNull("Amount") ? 0 : option.getInt("Amount"));
                    valueBean.setFixedAmount(option.optBoolean("IsFixedAmount"));
                    // The biller's id, CustomerField1 and PerformInquiry are copied into every
                    // option, so that an option passed on alone still carries them. A missing
                    // BillerId throws and fails the whole list.
                    valueBean.setBillerId(object.getInt("BillerId"));
                    valueBean.setCustomerField(object.isNull("CustomerField1") ? null : object.getString("CustomerField1"));
                    valueBean.setPerformInquiry(object.optBoolean("PerformInquiry"));
                    options.add(valueBean);
                }

                servicesBean.setName(object.isNull("Name") ? null : object.getString("Name"));
                // This is always false, because recharge billers were skipped above.
                servicesBean.setRecharge(false);
                servicesBean.setBillerId(object.getInt("BillerId"));
                servicesBean.setArrayOptionBean(options);
                servicesBeanLst.add(servicesBean);
            }
        }

        return servicesBeanLst;
    }
}
