/*
 * Shows one recorded NyenweziPurchase read-only: description, plot count and number, purchase
 * date, amount due, discount, total paid, the remaining balance and, when rent applies, the
 * monthly rent. It is opened from the view action of a purchase row inside MyPurchaseListActivity,
 * and back returns to the list.
 */
package com.altefen.fragment.Nyenwezi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altefen.R;
import com.altefen.activity.ui.nyenwezi.MyPurchaseListActivity;
import com.altefen.bean.nyenwezi.NyenweziPurchase;
import com.altefen.fragment.BaseFragment;
import com.altefen.tools.TimestampUtils;
import com.altefen.tools.Utils;

import java.text.SimpleDateFormat;

public class ProductPurchaseDetailsFragment extends BaseFragment {

    /**
     * Bundle key under which newInstance stores the purchase, as in ProductPurchaseMakePaymentFragment.
     */
    private static final String ARG_PARAM1 = "product";

    NyenweziPurchase productInfo;

    public ProductPurchaseDetailsFragment() {
        // Required empty public constructor
    }

    public static ProductPurchaseDetailsFragment newInstance(NyenweziPurchase purchase) {
        ProductPurchaseDetailsFragment fragment = new ProductPurchaseDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, purchase);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            productInfo = getArguments().getParcelable(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_purchase_details, container, false);

        ((MyPurchaseListActivity)getActivity()).setTitle(getString(R.string.nyenwezi_purchase_details));
        ((MyPurchaseListActivity)getActivity()).mDrawerToggle.setDrawerIndicatorEnabled(false);
        ((MyPurchaseListActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SimpleDateFormat outputFmt = new SimpleDateFormat("dd/MM/yyyy hh:mm a");

        ((TextView) view.findViewById(R.id.tv_description)).setText(productInfo.getProductDescription());
        ((TextView) view.findViewById(R.id.tv_plot)).setText(productInfo.getNumberofPlots() + " Plot(s)");
        ((TextView) view.findViewById(R.id.tv_plot_number)).setText("Plot Number: " + productInfo.getPlotNumber());
        ((TextView) view.findViewById(R.id.tv_date)).setText(outputFmt.format(TimestampUtils.parseISOString(productInfo.getPurchaseDate())));
        ((TextView) view.findViewById(R.id.tv_c_total)).setText("Amount Due: " + Utils.formatCurrency(productInfo.getAmount(), "N"));
        ((TextView) view.findViewById(R.id.tv_discount)).setText("Discount: " + Utils.formatCurrency(productInfo.getDiscount(), "N"));
        ((TextView) view.findViewById(R.id.tv_c_amount_paid)).setText("Total Paid: " + Utils.formatCurrency(productInfo.getTotalPaid(), "N"));
        ((TextView) view.findViewById(R.id.tv_c_balance)).setText("Balance: " + Utils.formatCurrency(productInfo.getAmount() - productInfo.getTotalPaid(), "N"));

        // The monthly rent is shown only for a purchase that earns rent.
        TextView tv_rent = (TextView) view.findViewById(R.id.tv_rent);
        if (productInfo.isApplyRenting()) {
            tv_rent.setText("Monthly Rent: " + Utils.formatCurrency(productInfo.getMonthlyRent(), "N"));
        } else {
            tv_rent.setVisibility(View.GONE);
        }

        return view;
    }
}
