/*
 * Collects the mobile number and amount for an airtime purchase from the biller chosen earlier.
 * When continue is pressed, it passes these on to AirTimeMyAccountsFragment together with the
 * network code, biller name and product it received as arguments. The next screen is added to the
 * back stack, so going back returns here with the typed values.
 */
package com.altefen.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.altefen.R;
import com.altefen.bean.BankBean;
import com.altefen.bean.MyAccountBean;
import com.altefen.bean.ServicesBean;
import com.altefen.tools.Utils;

import java.util.ArrayList;

public class AirTimeEnterMobileFragment extends BaseFragment {

    private ArrayList<ServicesBean> serviceBeanLst;
    private EditText et_amount, et_mobile_nro;
    private TextView tv_biller;
    private TextView tv_biller_name;
    private String nameBiller;
    private Button bt_continue;
    private RelativeLayout rl_sel_trans_type;
    private String authorization;
    private ArrayList<BankBean> lstData;
    ProgressBar progress,pb_icon;
    private ArrayList<MyAccountBean> lstAccountBean;
    private boolean waitButtonProcess = false;
    private String mobileNetworkCode;
    private ServicesBean MobileNetworkBean_;
    private String product;
    private AltefenPref altefenPref;

    public AirTimeEnterMobileFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.airtime_enter_mobile_fragment, container, false);
        initRestClient();
        altefenPref = new AltefenPref(getActivity());
        pb_icon	= (ProgressBar)view.findViewById(R.id.img_icon);
        bt_continue = (Button) view.findViewById(R.id.bt_continue);
        et_mobile_nro = (EditText) view.findViewById(R.id.et_mobile_nro);
        et_amount = (EditText) view.findViewById(R.id.et_amount);
        // The biller name is read before the other arguments because the heading on the next lines
        // is built from it.
        nameBiller = getArguments().getString("nameBiller");
        tv_biller_name = (TextView) view.findViewById(R.id.biller_name);
        tv_biller = (TextView) view.findViewById(R.id.tv_label_);
        tv_biller.setText("Enter " +nameBiller+" Mobile Number & Amount");
        rl_sel_trans_type = (RelativeLayout) view.findViewById(R.id.rl_sel_trans_type);
        bt_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only checks that the fields are non-empty; any other checks on the number and
                // amount are left to later screens.
                if (Utils.haveInternet(getActivity()) && et_amount.getText().toString().length() > 0 && et_mobile_nro.getText().toString().length() > 0) {
                    Bundle bundle = new Bundle();
                    // mobileNetworkCode and product are filled in from the arguments further down
                    // in onCreateView, which runs before any click, so they are set by the time
                    // this runs.
                    bundle.putString("mobileNetworkCode", mobileNetworkCode);
                    bundle.putString("nameBiller", nameBiller);
                    bundle.putString("product", product);
                    bundle.putString("mobile_nro", et_mobile_nro.getText().toString());
                    // The amount is passed as the raw typed text, not parsed to a number.
                    bundle.putString("amount", et_amount.getText().toString());
                    hideSoftKeyboard();
                    AirTimeMyAccountsFragment airTimeMyAccountsFragment = new AirTimeMyAccountsFragment();
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame, airTimeMyAccountsFragment);


                    // Setting the arguments after replace still works, because the transaction
                    // takes effect only after commit.
                    airTimeMyAccountsFragment.setArguments(bundle);
                    // Adding to the back stack lets the back button return to this entry screen.
                    transaction.addToBackStack(null);
                    transaction.commit();
                }

            }
        });

        if(getArguments() != null){
            mobileNetworkCode = getArguments().getString("mobileNetworkCode");
            nameBiller = getArguments().getString("nameBiller");
            product = getArguments().getString("product");
        }

        changeTitle(R.string.label_buy_airtime);

        super.onViewCreated(view, savedInstanceState);
        return view;
    }

    @Override
    public void hideSoftKeyboard() {
        // Works only when a view has focus, because the window token is taken from the focused
        // view.
        if(getActivity().getCurrentFocus()!=null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }


}
