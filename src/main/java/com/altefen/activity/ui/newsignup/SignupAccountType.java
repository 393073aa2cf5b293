/*
 * "Account Type" page of the sign-up wizard: tells the applicant that an account will be opened
 * (SignupAccountFragment opens it with the sign-up offering of the client settings) and moves the
 * hosting NewSignUpActivity on.
 */
package com.altefen.activity.ui.newsignup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.altefen.R;
import com.altefen.activity.NewSignUpActivity;

public class SignupAccountType extends Fragment {

    public static SignupAccountType newInstance() {
        return new SignupAccountType();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_signup_account_type, container, false);
        v.findViewById(R.id.bt_continue).setOnClickListener(view -> ((NewSignUpActivity) getActivity()).nextPage());
        return v;
    }
}
