/*
 * Confirmation step of new-account opening. It shows the values passed in the fragment arguments
 * and, when the device has a camera, the mandate image cached under the given name. Continue hands
 * the same arguments bundle on to NewAccountOpenDepositFragment, which replaces this one in the
 * frame. Back reverses the most recent back-stack transaction.
 */
package com.altefen.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.altefen.R;
import com.altefen.services.BitmapCacheService;
import com.altefen.tools.Utils;

public class NewAccountConfirmationFragment extends BaseFragment {


	private ImageView mandateView;
	private TextView tv_first_name, tv_last_name, tv_phone_number, tv_address, tv_city, tv_state, tv_gender, tv_identity_number,
		tv_identity, tv_occupation, tv_email_address, tv_salutation, tv_dob, tv_bvn;

	private Bundle bundle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.confirm_account_fragment, container, false);

		initRestClient();

		tv_first_name = (TextView) view.findViewById(R.id.tv_first_name);
		tv_last_name = (TextView) view.findViewById(R.id.tv_last_name);
		tv_phone_number = (TextView) view.findViewById(R.id.tv_phone_number);
		tv_address = (TextView) view.findViewById(R.id.tv_address);
		tv_city = (TextView) view.findViewById(R.id.tv_city);
		tv_state = (TextView) view.findViewById(R.id.tv_state);
		tv_gender = (TextView) view.findViewById(R.id.tv_gender);
		tv_identity_number = (TextView) view.findViewById(R.id.tv_identity_number);
		tv_identity = (TextView) view.findViewById(R.id.tv_identity);
		tv_occupation = (TextView) view.findViewById(R.id.tv_occupation);
		tv_email_address = (TextView) view.findViewById(R.id.tv_email_address);
		tv_salutation = (TextView) view.findViewById(R.id.tv_salutation);
		tv_bvn = (TextView) view.findViewById(R.id.tv_bvn);
		tv_dob = (TextView) view.findViewById(R.id.tv_dob);
		mandateView = (ImageView) view.findViewById(R.id.mandate_view);
		// Without a camera the whole image section is hidden, so the mandate image is never
		// visible.
		if (!Utils.hasCamera(getContext()))
			view.findViewById(R.id.image_section).setVisibility(View.GONE);

		// Arguments must be set by the caller; every key read below comes from this bundle, and
		// absent keys yield null text.
		bundle = getArguments();


		tv_first_name.setText(bundle.getString("first_name"));
		tv_last_name.setText(bundle.getString("last_name"));
		tv_address.setText(bundle.getString("address"));
		tv_phone_number.setText(bundle.getString("phone_number"));
		tv_city.setText(bundle.getString("city"));
		tv_state.setText(bundle.getString("state_name"));
		tv_gender.setText(bundle.getString("gender"));
		tv_identity.setText(bundle.getString("identity_type_name"));
		tv_identity_number.setText(bundle.getString("identity_number"));
		tv_occupation.setText(bundle.getString("occupation"));
		tv_email_address.setText(bundle.getString("email_address"));
		tv_salutation.setText(bundle.getString("salutation"));
		tv_dob.setText(bundle.getString("dob"));
		tv_bvn.setText(bundle.getString("bvn"));

		// A null or empty cache name, or a cache miss in BitmapCacheService, leaves mandateView as
		// laid out.
		String imageCacheName = bundle.getString("imageCacheName");
		if (!Utils.isNullOrEmpty(imageCacheName)) {
			Bitmap bitmap = BitmapCacheService.getInstance().getCacheFile(imageCacheName);
			if (bitmap != null) {
				mandateView.setImageBitmap(bitmap);
			}
		}

		Button bt_continue = (Button) view.findViewById(R.id.bt_continue);
		bt_continue.setOnClickListener((v)->{


			NewAccountOpenDepositFragment newFragment = new NewAccountOpenDepositFragment();
			FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
			// Passing the same bundle forwards every field, including imageCacheName, unchanged to
			// the deposit step.
			newFragment.setArguments(bundle);
			transaction.replace(R.id.frame, newFragment);
			// Adding to the back stack lets Back on the deposit screen return to this
			// confirmation.
			transaction.addToBackStack(null);

			// Commit the transaction
			transaction.commit();

		});

		Button bt_back = (Button) view.findViewById(R.id.bt_back);
		bt_back.setOnClickListener((v)->{
			// Pops the top back-stack entry, returning to whatever screen was replaced when this
			// fragment was added.
			getFragmentManager().popBackStack();
		});

		changeTitle(R.string.label_new_account_confirm);
		return view;
	}


}
