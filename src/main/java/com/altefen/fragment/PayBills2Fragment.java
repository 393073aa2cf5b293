/*
 * Second step of a bill payment. It lists the options of the biller passed under "ServicesBean",
 * then takes the customer reference and the amount for the option picked; a fixed amount is filled
 * in and locked. When the option asks for a customer inquiry, ValidateCustomer checks the
 * reference with the biller first. PayBills4Fragment then gets the chosen option under the same
 * "ServicesBean" key, the inquiry result under "ValidationBean", and the biller name, amount and
 * reference as text.
 */
package com.altefen.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altefen.R;
import com.altefen.adapter.ServiceDataAdapter;
import com.altefen.bean.ServicesBean;
import com.altefen.tools.Common;
import com.altefen.tools.Utils;

public class PayBills2Fragment extends BaseFragment {

    private ServicesBean servicesBean;
    private ServicesBean.ValueBean valueBean;
    private ListView list;
    private RelativeLayout rl_mobile_form;
    private EditText et_mobile_nro, et_amount;
    private TextView tv_label_;
    private ProgressBar pb_icon;
    private AltefenPref altefenPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.paybills2_fragment, container, false);
        initRestClient();
        altefenPref = new AltefenPref(getActivity());
        pb_icon = view.findViewById(R.id.img_icon);
        tv_label_ = view.findViewById(R.id.tv_label_);
        rl_mobile_form = view.findViewById(R.id.rl_mobile_form);
        et_mobile_nro = view.findViewById(R.id.et_mobile_nro);
        et_amount = view.findViewById(R.id.et_amount);

        // Arguments must be present and hold a ServicesBean under this key, as
        // NibssBillPaymentFragment supplies; otherwise this line throws.
        servicesBean = (ServicesBean) getArguments().getSerializable("ServicesBean");
        tv_label_.setText(servicesBean.getName());

        list = view.findViewById(R.id.list);
        // The options listed are the ValueBeans that the previous screen built for this biller.
        list.setAdapter(new ServiceDataAdapter(getActivity(), servicesBean.getArrayOptionBean()));
        // Picking an option hides the list and shows the form. With the list gone, the option
        // can't be changed except by going back.
        list.setOnItemClickListener((parent, row, position, id) -> {
            valueBean = (ServicesBean.ValueBean) row.getTag();
            tv_label_.setText(valueBean.getName());
            // A fixed option fills in its whole-number amount, for example 5000 as "5000", and
            // locks the field. Other options leave the field as it was.
            if (valueBean.isFixedAmount()) {
                et_amount.setText(String.valueOf(valueBean.getAmount()));
                et_amount.setEnabled(false);
            }
            list.setVisibility(View.GONE);
            rl_mobile_form.setVisibility(View.VISIBLE);
        });

        view.findViewById(R.id.bt_continue).setOnClickListener(v -> {
            // Empty fields make the button do nothing, with no message. valueBean is always set
            // here, because the form shows only after an option is picked.
            if (Utils.isNullOrEmpty(Utils.getText(et_mobile_nro)) || Utils.isNullOrEmpty(Utils.getText(et_amount))) return;
            hideSoftKeyboard();
            // The inquiry flag comes from the biller's PerformInquiry field, which was copied into
            // each option.
            if (valueBean.isPerformInquiry()) {
                new ValidateCustomer().execute();
            } else {
                // With no inquiry, PayBills4Fragment receives null under "ValidationBean".
                gotoPayBills4(null);
            }
        });

        changeTitle(R.string.label_pay_bills);
        return view;
    }

    private void gotoPayBills4(ServicesBean.ValidationBean validationBean) {
        Bundle bundle = new Bundle();
        // The chosen ValueBean, not the whole biller, is stored under the "ServicesBean" key, so
        // PayBills4Fragment reads an option from it.
        bundle.putSerializable("ServicesBean", valueBean);
        bundle.putSerializable("ValidationBean", validationBean);
        bundle.putSerializable("tv_biller_value", servicesBean.getName());
        // The amount is passed as the field's text, whether it was typed or filled in from a fixed
        // option.
        bundle.putSerializable("et_amount", Utils.getText(et_amount));
        bundle.putSerializable("et_mobile_nro", Utils.getText(et_mobile_nro));
        PayBills4Fragment fragment = new PayBills4Fragment();
        fragment.setArguments(bundle);
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Asks the biller, through the NIBSS client API, whose customer the typed reference is.
     */
    private class ValidateCustomer extends AsyncTask<String, Void, Boolean> {
        /**
         * The reference is read when the task is constructed on the UI thread in the click
         * handler, so doInBackground never reads the view.
         */
        String customerId = Utils.getText(et_mobile_nro);
        String errorMessage;
        ServicesBean.ValidationBean validationBean;

        @Override
        protected void onPreExecute() {
            pb_icon.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                String authorization = "Altefen:" + altefenPref.getSessionID();
                String url = altefenPref.getClientSetting().getNibssClientApiURL()
                        + String.format(Common.urlInterSwichValidate, customerId, valueBean.getCode());
                String payload = Utils.getNibssApiPayload(restClient.getCommon(url, authorization));
                // Gson maps the payload text into a ValidationBean. A parse or request failure
                // ends in the catch and returns false.
                validationBean = Utils.getApiJsonObject(payload, ServicesBean.ValidationBean.class);
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = e.getMessage();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // A detached fragment drops the result, so no screen is opened and no alert is shown.
            if (!isAdded()) return;
            pb_icon.setVisibility(View.GONE);
            if (success) {
                gotoPayBills4(validationBean);
            } else if (!IsSessionExpired(errorMessage)) {
                showAlert(getContext(), getString(R.string.label_error), errorMessage);
            }
        }
    }
}
