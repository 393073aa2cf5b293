/*
 * Shows a summary of an airtime purchase and, once the user confirms, runs the purchase as a
 * background chain of payment calls. onCreateView reads the purchase details from the fragment
 * arguments and shows them. Unless NIP PIN mode is on, it also sends an SMS token that the pay
 * button checks before starting ProcessTransaction. ProcessTransaction gets a fee, debits the
 * customer, credits 3Line and then buys the airtime, in that order. If any step fails,
 * onPostExecute reverses whichever debit or credit already returned a positive id, and both
 * outcomes end by returning to AirTimeFragment once the user closes the dialog.
 */
package com.altefen.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.altefen.Interface.OnTaskCompleted;
import com.altefen.R;
import com.altefen.bean.MagtiponFTResponse;
import com.altefen.bean.MagtiponFeeResponse;
import com.altefen.bean.MagtiponTSQStatus;
import com.altefen.bean.AltefenApiResponse;
import com.altefen.services.MagtiponService;
import com.altefen.services.AltefenService;
import com.altefen.tools.Utils;

public class AirTimeSummaryFragment extends BaseFragment implements OnTaskCompleted {
	private TextView tv_biller_value, tv_account_value, tv_amount_value, tv_product_value, tv_mobile_no_value, tv_token_send_status;
	private Button bt_pay;
	private String paymentCode;
	private AltefenPref altefenPref;
	ProgressBar progress;
	private String nameBiller;
	private Double amount;
	private String mobileNetworkCode;
	private String product;
	private String accountNumber;
	private String mobile_nro;
	private EditText et_token;
	private RelativeLayout rl_sel_trans_type;
	ProgressBar pb_icon;
	/**
	 * Stays false for the token sent when the view opens, so that send shows no alert; the refresh
	 * button sets it to true and nothing resets it.
	 */
	private boolean isSMSResend = false;
	private boolean waitButtonProcess = false;
	private ImageButton bt_refresh_token;
	private LinearLayout rl_token;

	public AirTimeSummaryFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.airtime_summary_fragment, container, false);

		initRestClient();

		altefenPref = new AltefenPref(getActivity());

		pb_icon = (ProgressBar) v.findViewById(R.id.img_icon);

		et_token = (EditText) v.findViewById(R.id.et_token);

		rl_token = (LinearLayout) v.findViewById(R.id.rl_token);

		bt_pay = (Button) v.findViewById(R.id.bt_pay);

		bt_refresh_token = (ImageButton) v.findViewById(R.id.bt_refresh_token);

		tv_token_send_status = (TextView) v.findViewById(R.id.tv_token_send_status);

		tv_biller_value = (TextView) v.findViewById(R.id.tv_biller_value);
		tv_product_value = (TextView) v.findViewById(R.id.tv_product_value);
		tv_account_value = (TextView) v.findViewById(R.id.tv_account_value);
		tv_amount_value = (TextView) v.findViewById(R.id.tv_amount_value);
		tv_mobile_no_value = (TextView) v.findViewById(R.id.tv_mobile_no_value);

		bt_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In NIP PIN mode no SMS token was generated, so the payment starts without a
				// token check.
				if (!altefenPref.getUseNipPIN()) {
					if (et_token.getText() == null || et_token.getText().toString().isEmpty()) {
						showAlert(getActivity(), "Invalid Token", "The token you entered is invalid. Please confirm it and try again.");
						return;
					}

					// The typed token must equal the value stored by GenerateAndSendToken; after a
					// resend, only the newest token matches.
					if (Integer.parseInt(et_token.getText().toString()) != (altefenPref.getCurrentToken())) {

						showAlert(getActivity(), "Invalid Token", "The token you entered is invalid. Please confirm it and try again.");
						return;
					}
					else {
						new ProcessTransaction().execute();
					}

				}
				else {
					new ProcessTransaction().execute();
				}
			}
		});

		bt_refresh_token.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isSMSResend = true;
				GenerateAndSendToken();
			}
		});

		changeTitle(R.string.label_buy_airtime);

		// Starts enabled; GenerateAndSendToken disables it again while an SMS is being sent.
		setTokenRefreshButton(true);

		if (getArguments() != null) {
			mobileNetworkCode = getArguments().getString("mobileNetworkCode");
			mobile_nro = getArguments().getString("mobile_nro");

			// The label shows the argument text exactly as received, while the parsed Double is
			// what goes to the fee, debit and recharge calls.
			String amountText = getArguments().getString("amount");
			amount = Double.parseDouble(amountText);
			nameBiller = getArguments().getString("nameBiller");
			product = getArguments().getString("product");
			accountNumber = getArguments().getString("accountNumber");

			// set values from arg bundle
			tv_amount_value.setText(amountText);
			tv_biller_value.setText(nameBiller);
			tv_account_value.setText(accountNumber);
			tv_product_value.setText(product);
			tv_mobile_no_value.setText(mobile_nro);

			// The network code doubles as the payment code that is passed to airtimeRecharge.
			paymentCode = mobileNetworkCode;

		}

		rl_sel_trans_type = (RelativeLayout) v.findViewById(R.id.rl_sel_trans_type);

		// The token is only sent or hidden after the arguments and views are set up.
		if (!altefenPref.getUseNipPIN()) {
			GenerateAndSendToken();
		}
		else {
			rl_token.setVisibility(View.GONE);
		}

		return v;
	}

	/**
	 * Enable or disable token refresh button
	 * 
	 * @param status
	 *            Whether to enable or disable
	 */
	public void setTokenRefreshButton(boolean status) {
		// The disabled state is shown by dimming the button to 30% opacity as well as by blocking
		// clicks.
		if (status) {
			bt_refresh_token.setEnabled(true);
			bt_refresh_token.setAlpha(1.0f);
		}
		else {
			bt_refresh_token.setEnabled(false);
			bt_refresh_token.setAlpha(0.3f);
		}
	}

	/**
	 * Generate and send new SMS token
	 */
	public void GenerateAndSendToken() {

		// Disabling the button blocks a second send until onSMSTaskCompleted enables it again.
		setTokenRefreshButton(false);

		if (Utils.haveInternet(getActivity())) {
			int token = randomGenerator.generate();
			// The token is stored before the SMS is sent, so the pay check compares against it
			// even if delivery fails.
			altefenPref.setCurrentToken(token);

			String smsText = String.format(getString(R.string.label_token_sms), getString(R.string.app_name), token);
			String phone = altefenPref.getBasicCustomerInfo().getPhone();
			// The fragment is passed in as the OnTaskCompleted listener, and onSMSTaskCompleted
			// handles the result.
			new SMSNotification(this, restClient, altefenPref, phone, smsText).execute();
		}
		else {
			// Without internet no token is generated, and the send is reported as a failure so the
			// status text is hidden and refresh is enabled again.
			onSMSTaskCompleted(false);
		}
	}

	@Override
	public void hideSoftKeyboard() {
		if (getActivity().getCurrentFocus() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
		}
	}

	@Override
	public void onSMSTaskCompleted(Boolean result) {
		// Refresh is enabled again whether the send worked or not, so the user can retry.
		setTokenRefreshButton(true);
		
		if (result) {
			if (isSMSResend) {
				showAlert(getActivity(), "Alert", "Token resent.");
			}
			tv_token_send_status.setVisibility(View.VISIBLE);
		}
		else {
			tv_token_send_status.setVisibility(View.GONE);
		}
	}

	@Override
	public void onEmailTaskCompleted(Boolean result) {
	}

	@Override
	public void onPINValidateTaskCompleted(Boolean result, String error) {
	}

	/**
	 * Reverse transaction
	 * 
	 * @param _transactionId
	 *            Transaction ID
	 */
	private void reverseTransaction(int _transactionId) {
		if (_transactionId > 0) {
			new ReverseTransaction(restClient, altefenPref, _transactionId).execute();
		}
	}

	private class ProcessTransaction extends AsyncTask<String, Void, Boolean> {
		/**
		 * Both start as empty responses, so onPostExecute can read their payloads even when the
		 * chain failed before reaching that step.
		 */
		AltefenApiResponse customerDebitResponse = new AltefenApiResponse();
		AltefenApiResponse _3lineCreditResponse = new AltefenApiResponse();
		String errorMessage;
		/**
		 * Built when the task object is created on the UI thread, and the same text is passed to
		 * both the debit and the 3Line credit.
		 */
		final String comments = getString(R.string.airtime_comments) + ":" + nameBiller;

		@Override
		protected void onPreExecute() {
			// Disable button
			toggleButtonState(bt_pay, false);

			pb_icon.setVisibility(View.VISIBLE);
		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			try {
				MagtiponService magtiponService = new MagtiponService(altefenPref, restClient);

				AltefenService altefenService = new AltefenService(altefenPref, restClient);

				// 1. - Get fee from Magtipon for the amount
				MagtiponFeeResponse response = magtiponService.GetFee(amount, mobileNetworkCode);

				if (!response.isStatus()) {
					throw new Exception(response.getResponseDescription());
				}

				// 2. - Debit the customer
				double totalAmount = amount + (response.getFee() - response.getIncome());

				// The customer pays the amount plus the fee minus the income, and the income is
				// passed separately. For example, amount 1000, fee 100 and income 20 give a debit
				// of 1080 with income 20.
				customerDebitResponse = altefenService.DebitCustomer(accountNumber, totalAmount, response.getIncome(), comments);
				if (!customerDebitResponse.isStatus()) {
					throw new Exception(customerDebitResponse.getErrorDetails());
				}

				// 3. - Credit 3Line with customer debit amount
				_3lineCreditResponse = altefenService.Credit3Line(totalAmount, comments);

				// Any exception thrown in this try block stops the chain, so later calls never run
				// and their responses stay empty.
				if (!_3lineCreditResponse.isStatus()) {
					throw new Exception(_3lineCreditResponse.getErrorDetails());
				}

				// 4. - Buy airtime
				MagtiponFTResponse buyResponse = magtiponService.airtimeRecharge(customerDebitResponse.getPayload(), amount, paymentCode, mobile_nro);

				if (!buyResponse.isStatus()) {

					// Response code "-1": query the transaction status
					if (buyResponse.getResponseCode().equalsIgnoreCase("-1")) {
						// The payload of the debit response is used as the reference for the
						// status query.
						MagtiponTSQStatus transactionStatus = magtiponService.checkTransactionStatus(customerDebitResponse.getPayload(), 2);

						if (transactionStatus == MagtiponTSQStatus.HTTP_FAILURE) {
							// If the status query cannot be completed over HTTP, the purchase is
							// not treated as failed. The task returns true, which skips the
							// reversals, and the user sees a pending message instead of the usual
							// success text.
							finalStatusMessage = "Transaction pending or processing";
						}
						else if (transactionStatus != MagtiponTSQStatus.SUCCESS) {
							// FAILURE
							throw new Exception(buyResponse.getResponseDescription());
						}
					}
					else {
						// All other responses: FAILURE
						throw new Exception(buyResponse.getResponseDescription());
					}
				}

				return true;
			}
			catch (Exception ex) {
				// The exception message becomes the text of the error dialog in onPostExecute.
				errorMessage = ex.getMessage();
				return false;
			}
		}

		String finalStatusMessage;

		@Override
		protected void onPostExecute(Boolean result) {
			// A success with the fragment detached shows nothing. A failure still continues, so
			// the reversals run even after the fragment is detached.
			if (!isAdded() && result) {
				// Only update the UI while the fragment is attached to the activity; a failure is
				// still reversed below.
				return;
			}

			if (result) {
				// The pending message set in doInBackground takes priority, and the standard
				// success text is used only when none was set.
				finalStatusMessage = Utils.isNullOrEmpty(finalStatusMessage) ? getResources().getString(R.string.label_bill_airtime_ok) : finalStatusMessage;
				new AlertDialog.Builder(getActivity()).setMessage(finalStatusMessage).setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						returnToAirTimeFragment();
					}
				}).show();
			}
			else {
				// A payload that parses to a positive number means that step was posted, so only
				// those steps are reversed. A failure during the 3Line credit therefore reverses
				// only the customer debit.
				int debitId = Utils.getNumber(customerDebitResponse.getPayload());
				int _3lineId = Utils.getNumber(_3lineCreditResponse.getPayload());

				if (debitId > 0) {
					reverseTransaction(Utils.getNumber(customerDebitResponse.getPayload()));
				}

				if (_3lineId > 0) {
					reverseTransaction(Utils.getNumber(_3lineCreditResponse.getPayload()));
				}

				// No error dialog is shown if the fragment is detached or if IsSessionExpired
				// matches the error message.
				if (isAdded() && !IsSessionExpired(errorMessage)) {
					new AlertDialog.Builder(getActivity()).setMessage(errorMessage).setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							returnToAirTimeFragment();
						}
					}).show();
				}

				// The progress icon and the pay button are only reset on failure; on success the
				// fragment is replaced when the dialog is closed.
				pb_icon.setVisibility(View.GONE);

				// Enable buy button
				toggleButtonState(bt_pay, true);
			}

		}
	}

	/**
	 * A new AirTimeFragment replaces the content of R.id.frame. No back stack entry is added, so
	 * this summary cannot be reached with the back button.
	 */
	private void returnToAirTimeFragment() {
		Fragment fragment = new AirTimeFragment();
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.frame, fragment);
		fragmentTransaction.commit();
	}
}
