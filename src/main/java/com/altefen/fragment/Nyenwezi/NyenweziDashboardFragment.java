/*
 * Shows the product list that a background task fetches from NyenweziService. Tapping a row swaps
 * in ProductPurchaseFragment for that product and adds the swap to the back stack. The underlined
 * policy link opens NyenweziPolicyActivity and finishes the host activity. The isResumed flag is
 * shared by onResume and the load task. It keeps the first resume from reloading the host's
 * wallet, and it keeps the progress bar hidden when the view is rebuilt on the same instance, such
 * as after returning from the back stack.
 */
package com.altefen.fragment.Nyenwezi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.altefen.R;
import com.altefen.activity.ui.nyenwezi.NyenweziDashboardActivity;
import com.altefen.activity.ui.nyenwezi.NyenweziPolicyActivity;
import com.altefen.adapter.nyenwezi.NyenweziProductAdapter;
import com.altefen.bean.nyenwezi.NyenweziProduct;
import com.altefen.fragment.BaseFragment;
import com.altefen.fragment.AltefenPref;
import com.altefen.services.NyenweziService;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class NyenweziDashboardFragment  extends BaseFragment {

    ListView lv_products;
    ArrayList<NyenweziProduct> products;
    private AltefenPref altefenPref;
    ProgressBar progressBar;
    /**
     * Stays false until the first onResume. Because the instance is kept on the back stack, it is
     * still true when the view is recreated there.
     */
    boolean isResumed = false;

    public static NyenweziDashboardFragment newInstance() {
        return new NyenweziDashboardFragment();
    }

    public NyenweziDashboardFragment() {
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
        View view = inflater.inflate(R.layout.fragment_nyenwezi_dashboard, container, false);

        // Both altefenPref and the rest client must be ready before LoadProducts starts, because
        // its doInBackground passes them to NyenweziService.
        altefenPref = new AltefenPref(getActivity());
        initRestClient();

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        TextView tv_policy = (TextView) view.findViewById(R.id.tv_policy);
        tv_policy.setText(Html.fromHtml("<u>Earn Rent on Your Land</u>"));
        tv_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NyenweziPolicyActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });

        lv_products = (ListView) view.findViewById(R.id.lv_products);

        // execute() runs onPreExecute on this thread at once, so progressBar must already be
        // assigned here. On the first build isResumed is still false, so the bar is shown.
        new NyenweziDashboardFragment.LoadProducts().execute();

        lv_products.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                // The product comes from the tapped row view's tag, not from the products list by
                // position. A row whose tag is null does nothing.
                NyenweziProduct product = (NyenweziProduct) v.getTag();
                if (product != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("product", product);

                    ProductPurchaseFragment purchaseFragment = ProductPurchaseFragment.newInstance(product);
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    // replace() swaps the fragment in R.id.frame. With addToBackStack(null), back
                    // returns here, and onResume then triggers ReloadWallet.
                    transaction.replace(R.id.frame, purchaseFragment); // give your fragment container id in first parameter
                    transaction.addToBackStack(null);  // if written, this transaction will be added to backstack
                    transaction.commit();
                }

            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Skipped on the very first resume, which follows creation. It runs on every later resume,
        // such as returning from ProductPurchaseFragment, so the host activity can refresh its
        // wallet.
        if(isResumed){
            ((NyenweziDashboardActivity)getActivity()).ReloadWallet();
        }

        isResumed = true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    private void loadProducts() {
        String json = null;
        try {
            InputStream is = getActivity().getAssets().open("products.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            ex.printStackTrace();
            Log.i("Products", ex.getMessage());
        }

        if(json != null) {
            products = new Gson().fromJson(json, new TypeToken<List<NyenweziProduct>>() {
            }.getType());

        }else{
            Log.i("Info", "loadProducts: json: null");
        }

    }


    /**
     * Fills the shared products field off the main thread. onPostExecute then reads that field on
     * the main thread to build the adapter.
     */
    private class LoadProducts extends AsyncTask<String, Void, Boolean> {

        String errorDetails;

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                NyenweziService nyenweziService = new NyenweziService(altefenPref, restClient);
                // The flag is passed as the string "true" via String.valueOf, not as a boolean.
                products = nyenweziService.GetProducts(String.valueOf(true));


            } catch (Exception ex) {
                ex.printStackTrace();

                errorDetails = ex.getMessage();

                // Returning false routes onPostExecute to the error branch, with errorDetails set
                // from the exception message, which may be null.
                return false;
            }
            return true;

        }

        @Override
        protected void onPreExecute() {

            if(!isResumed) {
                progressBar.setVisibility(View.VISIBLE);
            }

        }

        @Override
        protected void onPostExecute(final Boolean result) {

            // Hidden before the isAdded check, so the bar is cleared even when the fragment has
            // since been detached.
            progressBar.setVisibility(View.GONE);

            // Guards the getActivity() calls below, which need an attached fragment once the
            // background work finishes.
            if (isAdded()) {
                if (result) {


                    NyenweziProductAdapter productAdapter = new NyenweziProductAdapter(getActivity(), products);
                    lv_products.setAdapter(productAdapter);

                } else {
                    // The error dialog appears only when IsSessionExpired returns false for this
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
