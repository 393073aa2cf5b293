/*
 * Shows the customer's name, phone and email, fetched from the server each time the view is
 * created if a connection is available. It also offers buttons that open the change-password,
 * change-transaction-PIN and update-security-answer screens, each carrying the customer id from
 * preferences where needed. The MyProfile task builds its AltefenService in onPreExecute and uses
 * it in doInBackground, showing a small progress bar while it runs.
 */
package com.altefen.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.altefen.R;
import com.altefen.activity.ChangePasswordActivity;
import com.altefen.activity.ChangeTransPinActivity;
import com.altefen.activity.UpdateTransSecurityQuestionAnswer;
import com.altefen.bean.BasicCustomerInfo;
import com.altefen.services.AltefenService;
import com.altefen.tools.Utils;

public class MyProfileFragment extends BaseFragment {

	private AltefenPref altefenPref;

	private Button bt_change_password,bt_change_pin,bt_update_secret_answer;
	private TextView tv_phone_text, tv_email_text, tv_name;
	ProgressBar pb_icon;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.my_profile_fragment, container,
				false);
		altefenPref = new AltefenPref(getActivity());

		pb_icon=(ProgressBar)view.findViewById(R.id.img_icon);

		initRestClient();
		ImageView image_plus = (ImageView) view.findViewById(R.id.image_plus);
		// The plus image closes the whole host activity rather than navigating within it.
		image_plus.setOnClickListener((v)->getActivity().finish());

		tv_phone_text = (TextView) view.findViewById(R.id.tv_phone_text);
		tv_email_text = (TextView) view.findViewById(R.id.tv_email_text);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		bt_change_pin = (Button) view.findViewById(R.id.bt_change_pin);
		bt_change_password = (Button) view.findViewById(R.id.bt_change_password);
		bt_update_secret_answer = (Button) view.findViewById(R.id.bt_update_secret_answer);


		// The PIN button is hidden for agent logins and when NIP PIN use is off. Only otherwise
		// does it get a click listener.
		if(altefenPref.isLoginAgent() || !altefenPref.getUseNipPIN()){
			bt_change_pin.setVisibility(View.GONE);
		}else {
			bt_change_pin.setOnClickListener((v)->{
				Bundle bundle = new Bundle();
					bundle.putInt("customerId", altefenPref.getCustomerID());
				// Passes false under "isTemporaryPin" alongside the customer id.
				bundle.putBoolean("isTemporaryPin", false);
					Intent intent=new Intent(getActivity(), ChangeTransPinActivity.class);
				intent.putExtras(bundle);
				// All three screens are launched with the same request code, 123.
				startActivityForResult(intent, 123);
			});
		}

		bt_change_password.setOnClickListener((v)->{
				Intent intent=new Intent(getActivity(), ChangePasswordActivity.class);
				startActivityForResult(intent, 123);
		});

		bt_update_secret_answer.setOnClickListener((v)->{
			Bundle bundle = new Bundle();
				bundle.putInt("customerId", altefenPref.getCustomerID());
				Intent intent=new Intent(getActivity(), UpdateTransSecurityQuestionAnswer.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 123);
		});

		// Runs only when Utils.haveInternet is true; otherwise the text views keep their layout
		// values and the progress bar never appears.
		myProfile();
		return view;
	}

	private void myProfile() {
		if (Utils.haveInternet(getActivity())) {
			new MyProfile().execute();
		}
	}

	private class MyProfile extends AsyncTask<String, Void, Boolean> {

		AltefenService altefenService;
		BasicCustomerInfo profileBean;
		String error_message;

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				profileBean = altefenService
						.GetCustomerBasicInfo(null);
			} catch (Exception e) {
				e.printStackTrace();
				this.error_message = e.getMessage();
				return false;
			}

			return true;
		}

		@Override
		protected void onPreExecute() {
			// Built on the main thread in onPreExecute, which AsyncTask always runs before
			// doInBackground, so the service exists when the background call uses it.
			altefenService = new AltefenService(altefenPref, restClient);
			pb_icon.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			// A detached fragment skips all view updates, leaving the progress bar untouched.
			if(!isAdded()) return;
			pb_icon.setVisibility(View.GONE);
			if (success) {

				// A null field leaves the matching text view as laid out, not blanked.
				if (profileBean.getName() != null) {
					tv_name.setText(profileBean.getName());
				}
				if (profileBean.getPhone() != null) {
					tv_phone_text.setText(profileBean.getPhone());
				}
				if (profileBean.getEmail() != null) {
					tv_email_text.setText(profileBean.getEmail());
				}

			} else {

				// A session-expired error gets no dialog here. Other errors show the exception
				// message in a dialog whose OK button just cancels it.
				if(!IsSessionExpired(error_message)){
					android.content.DialogInterface.OnClickListener listener = (dialog, which)-> {
						dialog.cancel();
					};

					new AlertDialog.Builder(getActivity())
							.setTitle(getString(R.string.label_error))
							.setMessage(error_message)
							.setPositiveButton(R.string.label_ok,listener)

							.show();
				}
			}
		}
	}
}
