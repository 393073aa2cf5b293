/*
 * Lists the customer's purchases for one wallet account, chosen as the account whose offering id
 * matches the client's sign-up offering. When the result is empty, a placeholder is shown instead
 * of the list. A row tap routes by the adapter's item id: 0 opens
 * ProductPurchaseMakePaymentFragment and 1 opens ProductPurchaseDetailsFragment, each pushed onto
 * the back stack in R.id.frame. The buy button starts NyenweziDashboardActivity and finishes the
 * host, which must be a MyPurchaseListActivity because onCreateView casts it.
 */
package com.altefen.fragment.Nyenwezi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;

import com.andexert.library.RippleView;
import com.altefen.R;
import com.altefen.activity.ui.nyenwezi.MyPurchaseListActivity;
import com.altefen.activity.ui.nyenwezi.NyenweziDashboardActivity;
import com.altefen.adapter.nyenwezi.NyenweziPurchaseProductAdapter;
import com.altefen.bean.CustomerAccountInfo;
import com.altefen.bean.nyenwezi.NyenweziProduct;
import com.altefen.bean.nyenwezi.NyenweziPurchase;
import com.altefen.fragment.BaseFragment;
import com.altefen.fragment.AltefenPref;
import com.altefen.services.NyenweziService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections4.IterableUtils;

public class NyenweziPurchasesFragment  extends BaseFragment {

    ListView lv_products;
    ArrayList<NyenweziProduct> products;
    AltefenPref altefenPref;
    ProgressBar progressBar;
    RippleView rv_buy;
    RelativeLayout rl_place_holder;
    /**
     * Starts as an empty list in onCreateView and is then replaced by the list returned from
     * GetPurchases.
     */
    ArrayList<NyenweziPurchase> purchasedProducts;

    public static NyenweziPurchasesFragment newInstance() {
        return new NyenweziPurchasesFragment();
    }

    public NyenweziPurchasesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_nyenwezi_purchases, container, false);


        // The rest client and altefenPref are both set up before LoadPurchases runs. Its
        // onPreExecute reads altefenPref and its doInBackground uses both.
        initRestClient();

        altefenPref = new AltefenPref(getActivity());

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        ((MyPurchaseListActivity)getActivity()).getSupportActionBar().setTitle("Products Purchased");

        purchasedProducts = new ArrayList<>();
        products = new ArrayList<>();
        rv_buy = (RippleView) view.findViewById(R.id.rv_buy);
        rl_place_holder = (RelativeLayout) view.findViewById(R.id.rl_place_holder);
        lv_products = (ListView) view.findViewById(R.id.lv_products);

        // onPreExecute runs right away on this thread, so it needs progressBar and altefenPref
        // already assigned above.
        new NyenweziPurchasesFragment.LoadPurchases().execute();

        lv_products.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                // The purchase comes from the row view's tag; if the tag is null, the tap is
                // ignored.
                NyenweziPurchase product = (NyenweziPurchase) v.getTag();
                if (product != null) {

                    // For a ListView, id is the adapter's getItemId(position), so the adapter
                    // decides which screen opens. Any id other than 0 or 1 does nothing.
                    if(id == 0){

                        ProductPurchaseMakePaymentFragment paymentFragment = ProductPurchaseMakePaymentFragment.newInstance(product);
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.frame, paymentFragment); // give your fragment container id in first parameter
                        transaction.addToBackStack(null);  // if written, this transaction will be added to backstack
                        transaction.commit();

                    }else if(id == 1){

                        ProductPurchaseDetailsFragment detailsFragment = ProductPurchaseDetailsFragment.newInstance(product);
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.frame, detailsFragment); // give your fragment container id in first parameter
                        transaction.addToBackStack(null);  // if written, this transaction will be added to backstack
                        transaction.commit();
                    }
                }

            }
        });

        rv_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the purchases screen for the product dashboard and finishes this host, so
                // back does not return here.
                Intent intent = new Intent(getActivity(), NyenweziDashboardActivity.class);
                startActivity(intent);
                getActivity().finish();

            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * The account number is resolved on the main thread in onPreExecute, then used in
     * doInBackground to fetch purchases into the shared purchasedProducts field.
     */
    private class LoadPurchases extends AsyncTask<String, Void, Boolean> {

        String errorDetails;
        /**
         * Written by onPreExecute before doInBackground reads it; AsyncTask runs these two steps
         * in that order.
         */
        String accountNumber;

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                NyenweziService nyenweziService = new NyenweziService(altefenPref, restClient);
                purchasedProducts = nyenweziService.GetPurchases(accountNumber);


            } catch (Exception ex) {
                ex.printStackTrace();

                errorDetails = ex.getMessage();

                // Failure leaves purchasedProducts as it was and sends onPostExecute to the error
                // branch.
                return false;
            }
            return true;

        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);

            // The saved customer's accounts array is wrapped as a list. IterableUtils.find returns
            // the first account whose offering id equals the sign-up offering from the client
            // settings, or null when the customer has none.
            List<CustomerAccountInfo> accountInfoList = Arrays.asList(altefenPref.getBasicCustomerInfo().getAccounts());
            CustomerAccountInfo accountInfo = IterableUtils.find(accountInfoList,
                    obj -> obj.getOfferingId() == altefenPref.getClientSetting().getSignUpOfferring());
            accountNumber = accountInfo == null ? null : accountInfo.getAccountNumber();
        }

        @Override
        protected void onPostExecute(final Boolean result) {

            // Hidden whether or not the fragment is still added.
            progressBar.setVisibility(View.GONE);

            if (isAdded()) {
                if (result) {

                    // Only the list or the placeholder is visible. For example, an empty result
                    // hides lv_products and shows rl_place_holder.
                    if(purchasedProducts.size() > 0){
                        lv_products.setVisibility(View.VISIBLE);
                        rl_place_holder.setVisibility(View.GONE);
                    }else{
                        lv_products.setVisibility(View.GONE);
                        rl_place_holder.setVisibility(View.VISIBLE);
                    }

                    // The adapter is set even for an empty list, so any rows from an earlier load
                    // are replaced.
                    NyenweziPurchaseProductAdapter purchaseAdapter = new NyenweziPurchaseProductAdapter(getActivity(), purchasedProducts);
                    lv_products.setAdapter(purchaseAdapter);

                } else {
                    // Shows the error dialog only when IsSessionExpired returns false for the
                    // message.
                    if (!IsSessionExpired(errorDetails)) {

                        new AlertDialog.Builder(getActivity())
                                .setTitle(getString(R.string.label_error))
                                .setMessage(errorDetails)
                                .setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        dialog.cancel();
                                    }
                                })

                                .show();
                    }
                }
            }
        }
    }
}
