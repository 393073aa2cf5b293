/*
 * Runs a bill-payment flow inside one fragment. On creation it fetches the billers from a remote
 * services endpoint on a background task and lists them; tapping a biller hands it to
 * PayBills2Fragment. The other list listeners switch visibility between the product list, the
 * reference-and-amount form, the customer's account list and a summary panel, so one step shows at
 * a time. Fields such as productName, paymentCode, billerBean and _amount carry earlier
 * choices into the summary. Both AsyncTask subclasses store results in fields during
 * doInBackground and read them back in onPostExecute on the main thread.
 */
package com.altefen.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.altefen.R;
import com.altefen.adapter.MyAccountAdapter;
import com.altefen.adapter.ServiceAdapter;
import com.altefen.bean.BankBean;
import com.altefen.bean.MyAccountBean;
import com.altefen.bean.ServicesBean;
import com.altefen.services.AltefenService;
import com.altefen.tools.Common;
import com.altefen.tools.Utils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayBillsFragment extends BaseFragment {

	private EditText et_mobile_nro, et_amount;
	private Button bt_continue,  bt_pay;
	private TextView tv_label_;
	ListView list, listPaymentAccount, listAccount;
	ProgressBar progress;
	ProgressBar pb_icon;
	private ArrayList<BankBean> lstData;
	/**
	 * Rebuilt for every services request from a fresh timestamp, so a value from an earlier
	 * request is never reused by Services.
	 */
	private String authorization;
	/**
	 * Set only when a payment account is tapped, by parsing the amount field.
	 */
	private double _amount;
	private String productName;
	/**
	 * The biller tapped in the main list; the summary step reads its name, so that step expects a
	 * biller to have been chosen first.
	 */
	private ServicesBean billerBean;
	/**
	 * Written on the MyAccount background thread and read in its onPostExecute on the main thread.
	 */
	private ArrayList<MyAccountBean> lstAccountBean;
	/**
	 * Written on the Services background thread and read in its onPostExecute on the main thread.
	 */
	private ArrayList<ServicesBean> serviceBeanLst;
	// summary
	private RelativeLayout rl_summary, rl_mobile_form, rl_sel_trans_type;
	private TextView tv_biller_value, tv_product_value, tv_amount_value, tv_account_value, tv_reference_value;
	/**
	 * Code of the product chosen in listAccount, kept alongside productName.
	 */
	private String paymentCode;
	private AltefenPref altefenPref;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.paybills_fragment, container, false);
		// Must run before servicesAPI below, because the Services task reads restClient.
		initRestClient();
		// Also needed before servicesAPI, since the task builds its authorization from these
		// preferences.
		altefenPref = new AltefenPref(getActivity());
		pb_icon = (ProgressBar) view.findViewById(R.id.img_icon);
		rl_mobile_form = (RelativeLayout) view.findViewById(R.id.rl_mobile_form);
		rl_sel_trans_type = (RelativeLayout) view.findViewById(R.id.rl_sel_trans_type);
		bt_continue= (Button) view.findViewById(R.id.bt_continue);
		bt_pay = (Button) view.findViewById(R.id.bt_pay);
		tv_label_ = (TextView) view.findViewById(R.id.tv_label_);
		tv_label_.setText(R.string.label_select_biller);
		et_mobile_nro = (EditText) view.findViewById(R.id.et_mobile_nro);
		et_amount = (EditText) view.findViewById(R.id.et_amount);
		rl_summary = (RelativeLayout) view.findViewById(R.id.rl_summary);
		tv_biller_value = (TextView) view.findViewById(R.id.tv_biller_value);
		tv_product_value = (TextView) view.findViewById(R.id.tv_product_value);
		tv_account_value = (TextView) view.findViewById(R.id.tv_account_value);
		tv_amount_value = (TextView) view.findViewById(R.id.tv_amount_value);
		rl_sel_trans_type = (RelativeLayout) view.findViewById(R.id.rl_sel_trans_type);

		bt_continue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The click does nothing, and shows no message, without connectivity or when
				// either field is empty.
				if (Utils.haveInternet(getActivity())) {
					if(et_amount.getText().toString().length() > 0 && et_mobile_nro.getText().toString().length() > 0){
					rl_mobile_form.setVisibility(View.GONE);
					// listPaymentAccount is assigned further down; a click can only arrive after
					// onCreateView returns, so the field is set by then.
					listPaymentAccount.setVisibility(View.VISIBLE);
					tv_label_.setText(R.string.label_select_payment_ac);
					hideSoftKeyboard();
					
					// The account list starts empty and fills once the MyAccount task completes.
					myAccount();}
				}
			}
		});

		// Runs before list is assigned below; onPostExecute is delivered on the main thread only
		// after onCreateView returns, so list exists when myServiceSuccess uses it.
		servicesAPI();
		changeTitle(R.string.label_pay_bills);

		list = (ListView) view.findViewById(R.id.list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Relies on each row view carrying its ServicesBean as the view tag.
				billerBean = (ServicesBean) view.getTag();
				gotoPayBills2(billerBean);
			}
		});


		listPaymentAccount = (ListView) view.findViewById(R.id.listPaymentAccount);
		listPaymentAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows in this list carry a MyAccountBean as the view tag.
				MyAccountBean accountBean = (MyAccountBean) view.getTag();
				tv_label_.setText(R.string.label_transaction_summary);
				listAccount.setVisibility(View.GONE);
				listPaymentAccount.setVisibility(View.GONE);
				rl_summary.setVisibility(View.VISIBLE);
				tv_amount_value.setText(et_amount.getText().toString());
				// For example, the text 1500.50 gives _amount 1500.5.
				if(et_amount.getText().toString() != null){_amount = Double.parseDouble(et_amount.getText().toString());}
				tv_account_value.setText(accountBean.getAccountNumber());
				tv_biller_value.setText(billerBean.getName());
				tv_product_value.setText(productName);

			}
		});

		listAccount = (ListView) view.findViewById(R.id.listAccount);
		listAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				tv_label_.setText(R.string.label_enter_account_number);
				listAccount.setVisibility(View.GONE);
				rl_mobile_form.setVisibility(View.VISIBLE);
				// Rows in this list carry one ServicesBean.ValueBean option as the tag; its name
				// and code are kept for the summary and payment.
				ServicesBean.ValueBean valueBean = (ServicesBean.ValueBean) view.getTag();
				productName = valueBean.getName();
				paymentCode = valueBean.getCode();
			}
		});

		Utils.getTimeStamp();

		return view;
	}

	/**
	 * Stores the bean in the arguments under the key ServicesBean and swaps the new fragment into
	 * R.id.frame. Adding to the back stack lets Back return to this list.
	 */
	private void gotoPayBills2(ServicesBean _bean){
		// send the selected serviceBean
		Bundle bundle = new Bundle();
		bundle.putSerializable("ServicesBean", _bean);
		PayBills2Fragment frag = new PayBills2Fragment();
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		frag.setArguments(bundle);
		ft.replace(R.id.frame, frag);
		ft.addToBackStack(null);
		ft.commit();
	}

	@Override
	public void hideSoftKeyboard() {
		// With no focused view there is no window token to hide the keyboard from, so nothing
		// happens.
		if(getActivity().getCurrentFocus()!=null) {
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);

		}
	}


	// API request
	private void servicesAPI() {
		// Offline, no request is made and the biller list stays empty with no message.
		if(Utils.haveInternet(getActivity()))
			new Services().execute();
	}

	private class Services extends AsyncTask<String, Void, Boolean> {
		boolean validResponse = false;
		String timestamp = null;

		@Override
		protected Boolean doInBackground(String... params) {
			try
			{
				// One timestamp feeds both the authorization value and the request, so the two
				// match.
				timestamp = Utils.getTimeStamp();
				authorization = getAuthorization(timestamp, altefenPref);
				String _url = Common.urlMagtipon + Common.urlServices;
				InputStream inputStream = restClient.getCommon2(_url, authorization, timestamp);
				// A malformed response throws JSONException here, which the catch below turns into
				// a false result.
				serviceBeanLst	= handleServices(inputStream);

			}
			catch (Exception E)
			{
				E.printStackTrace();
				// On false, onPostExecute only hides the spinner and leaves the list unchanged.
				return false;
			}

			return true;
		}

		@Override
		protected void onPreExecute() {
			pb_icon.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			pb_icon.setVisibility(View.GONE);
			if (success)
			{
				myServiceSuccess(serviceBeanLst);
			}
		}
	}

	/**
	 * Reads the whole stream into a string and expects an object whose Services array holds
	 * entries with Name, IsRecharge and an Options array of Name, Code, Amount and IsFixedAmount.
	 * Entries marked IsRecharge are left out, together with their options. A missing or null
	 * Services gives an empty list.
	 */
	public ArrayList<ServicesBean> handleServices( InputStream inputStream) throws JSONException {
		ArrayList<ServicesBean> lstResult = new ArrayList<ServicesBean>();

		String _response = Utils.convertStreamToString(inputStream);
		Log.i("Result  ", _response);
		JSONObject jObject = new JSONObject(_response);

		// isNull is true both for an absent key and for a JSON null.
		if (!jObject.isNull("Services") && jObject.getString("Services") != null) {
			String Services = jObject.getString("Services");
			JSONArray jsonArray_services = new JSONArray(Services);
			for (int i = 0; i < jsonArray_services.length(); i++) {
				ArrayList<ServicesBean.ValueBean> arrayValue = new ArrayList<ServicesBean.ValueBean>();
				JSONObject json_data = jsonArray_services.getJSONObject(i);
				ServicesBean servicesBean = new ServicesBean();
				String name = null;
				boolean _isRecharge = false;

				name = !json_data.isNull("Name") && json_data.getString("Name") != null ? json_data.getString("Name") : null;
				// A missing IsRecharge counts as false, so the service is kept.
				_isRecharge = !json_data.isNull("IsRecharge") ? json_data.getBoolean("IsRecharge") : false;


				if (!json_data.isNull("Options") && json_data.getString("Options") != null){
					String Options = json_data.getString("Options");
					JSONArray jsonArray_options = new JSONArray(Options);
					arrayValue = new ArrayList<ServicesBean.ValueBean>();
					for (int j = 0; j < jsonArray_options.length(); j++) {
						JSONObject json_option = jsonArray_options.getJSONObject(j);
						// ValueBean is an inner class, so it needs an enclosing ServicesBean
						// instance to be created.
						ServicesBean.ValueBean valueBean = new ServicesBean().new ValueBean();

						String _name = null;
						String _Code = null;
						int _Amount = 0;
						boolean _IsFixedAmount = false;
						_name = !json_option.isNull("Name") && json_option.getString("Name") != null ? json_option.getString("Name") : null;
						_Code = !json_option.isNull("Code") && json_option.getString("Code") != null ? json_option.getString("Code") : null;
						// An Amount of 500, either as a number or as the string 500, gives 500; an
						// absent or null Amount gives 0.
						_Amount = !json_option.isNull("Amount") && json_option.getString("Amount") != null ? json_option.getInt("Amount") : 0;
						_IsFixedAmount = !json_option.isNull("IsFixedAmount") ? json_option.getBoolean("IsFixedAmount") : false;

						// Options of recharge services are parsed but never stored.
						if (!_isRecharge) {
							valueBean.setName(_name);
							valueBean.setAmount(_Amount);
							valueBean.setCode(_Code);
							valueBean.setFixedAmount(_IsFixedAmount);
							arrayValue.add(valueBean);
						}
					}
				}

				if (!_isRecharge) {
					servicesBean.setArrayOptionBean(arrayValue);
					servicesBean.setName(name);
					servicesBean.setRecharge(_isRecharge);
					lstResult.add(servicesBean);
				}
			}
		}

		return lstResult;
	}

	private void myServiceSuccess(ArrayList<ServicesBean> lstBean) {

		// If the fragment was detached before the task finished, the result is dropped.
		if (getActivity() != null)
		{
			list.setAdapter(new ServiceAdapter(getActivity(), lstBean));
		}
	}

	private void myAccount() {
		if (Utils.haveInternet(getActivity())) {
			new MyAccount().execute();
		}
	}

	private class MyAccount extends AsyncTask<String, Void, Boolean> {

		String errorMessage;

		@Override
		protected Boolean doInBackground(String... params) {
			try {

				// The boolean argument is passed straight to GetMyAccounts; any exception it
				// throws becomes errorMessage.
				lstAccountBean = new AltefenService(altefenPref, restClient)
						.GetMyAccounts(true);

			} catch (Exception E) {
				E.printStackTrace();
				errorMessage = E.getMessage();
				return false;
			}
			return true;
		}

		@Override
		protected void onPreExecute() {
			pb_icon.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			pb_icon.setVisibility(View.GONE);
			// Once the user has left this screen there is nothing to show the result on.
			if (!isAdded()) return;
			if (success) {
				myAccountSuccess(lstAccountBean);
			} else {

				// The error alert appears only when IsSessionExpired returns false for the
				// message.
				if (!IsSessionExpired(errorMessage))
					showAlert(getContext(), getString(R.string.label_error),
							errorMessage);
			}
		}
	}

	private void myAccountSuccess(ArrayList<MyAccountBean> lstBean) {
		listPaymentAccount.setAdapter(new MyAccountAdapter(getActivity(), lstBean));
	}

}
