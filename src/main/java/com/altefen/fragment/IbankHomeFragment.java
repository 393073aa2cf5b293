/*
 * Loads the customer's accounts into a list and, in parallel, fetches the customer's basic info
 * and stores it in AltefenPref, where InvestmentAccountFragment later reads the customer's
 * accounts. Both loads are AsyncTasks that build a AltefenService from the shared altefenPref and
 * the restClient set up by initRestClient, so initRestClient must run before either task starts.
 * Tapping an account row opens DetailAccountActivity for that account.
 */
package com.altefen.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.altefen.R;
import com.altefen.activity.DetailAccountActivity;
import com.altefen.adapter.MyAccountAdapter;
import com.altefen.bean.BasicCustomerInfo;
import com.altefen.bean.MyAccountBean;
import com.altefen.services.AltefenService;
import com.altefen.tools.Utils;

import java.util.ArrayList;

public class IbankHomeFragment extends BaseFragment {



	private AltefenPref altefenPref;
	ListView list;
	ProgressDialog progress;
	private ArrayList<MyAccountBean> lstAccountBean;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.ibank_home_fragment, container,
				false);
		altefenPref = new AltefenPref(getActivity());
		progress = new ProgressDialog(getContext());
		initRestClient();
		// The account task starts only when Utils.haveInternet reports a connection; otherwise the
		// list stays empty and no message appears. Its onPostExecute runs on the main thread after
		// this method returns, so list is already assigned when the adapter is set.
		myAccount();
		changeTitle(R.string.my_account_string);
		list = (ListView) view.findViewById(R.id.list);
		list.setOnItemClickListener((parent,v,position,id)-> {
			// The clicked row's MyAccountBean comes from the row view's tag, so the adapter must
			// tag each row. The numeric object id is sent as a string under "objectID", together
			// with "accountType".
			MyAccountBean item = (MyAccountBean)v.getTag();
			String objectID = String.valueOf(item.getObjectID());
			Bundle bundle = new Bundle();
			bundle.putString("objectID", objectID);
			bundle.putString("accountType", item.getAccountType());
			Intent intent =new Intent(getActivity(), DetailAccountActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		});

		// Unlike the account load, this runs without a connectivity check.
		new GetCustomerBasicInfo().execute();
		return view;
	}

	private void myAccount() {
		if (Utils.haveInternet(getActivity())) {
			new MyAccount().execute();
		}
	}


	private class MyAccount extends AsyncTask<String, Void, Boolean> {

		String error_message;
		protected Boolean doInBackground(String... params) {
			try {
				AltefenService altefenService = new AltefenService(altefenPref, restClient);
				lstAccountBean = altefenService
						.GetMyAccounts(altefenPref.getClientSetting().isOnlyDeposits());
			} catch (Exception e) {
				e.printStackTrace();
				error_message = e.getMessage();
				return false;
			}

			return true;
		}

		@Override
		protected void onPreExecute() {
			progress.setMessage(getString(R.string.lbl_loading));
			progress.show();
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			if (progress.isShowing()) {
				progress.dismiss();
			}
			// The rest needs an attached fragment; the user may have left while the load ran.
			if (!isAdded()) return;

			if (success) {
				MyAccountAdapter adapter = new MyAccountAdapter(getActivity(),
						lstAccountBean);
				list.setAdapter(adapter);
			} else {
				// Errors that IsSessionExpired accepts get no alert here; any other error shows
				// the exception message.
				if (!IsSessionExpired(error_message)) {
					showAlert(getContext(), getString(R.string.label_error), error_message);
				}

			}
		}
	}


	private class GetCustomerBasicInfo extends AsyncTask<String, Void, Boolean> {
		BasicCustomerInfo info;
		String errorDetails = "";
		@Override
		protected Boolean doInBackground(String... params) {
			try {

				AltefenService altefenService = new AltefenService(altefenPref, restClient);
                info = altefenService.GetCustomerBasicInfo(null);

			} catch (Exception e) {
				errorDetails = e.getMessage();
				return false;
			}
			return true;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(final Boolean success) {

			// Only the successful path saves the fetched info into preferences; the error is shown
			// while the fragment is still attached.
			if(!success){
				if (isAdded() && !IsSessionExpired(errorDetails)) {
					showAlert(getContext(), getString(R.string.label_error), errorDetails);

				}

			}else {
				altefenPref.setBasicCustomerInfo(info);
			}

		}

	}
}
