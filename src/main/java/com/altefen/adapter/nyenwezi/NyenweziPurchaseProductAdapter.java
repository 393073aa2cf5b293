/*
 * Builds one row per NyenweziPurchase showing the description, plot count, purchase date, amount
 * due, total paid and remaining balance. The balance is derived as amount minus total paid; below
 * 1 it is shown in green and the pay button is removed, otherwise it is shown in red. The pay and
 * view ripples both carry the purchase as their tag and forward clicks to the ListView's
 * performItemClick, with id 0 for pay and 1 for view, so a single item listener can tell them
 * apart.
 */
package com.altefen.adapter.nyenwezi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.andexert.library.RippleView;
import com.altefen.R;
import com.altefen.bean.nyenwezi.NyenweziPurchase;
import com.altefen.tools.TimestampUtils;
import com.altefen.tools.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class NyenweziPurchaseProductAdapter extends BaseAdapter {

    private LayoutInflater adapInf;
    ArrayList<NyenweziPurchase> products;
    /**
     * Kept only so getView can resolve colour resources through ContextCompat.
     */
    Context context;

    //constructor
    public NyenweziPurchaseProductAdapter(Context c, ArrayList<NyenweziPurchase> products) {

        this.products = products;
        adapInf = LayoutInflater.from(c);
        context = c;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int arg0) {
        return products.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // Reports the purchase id rather than the position.
        return products.get(arg0).getPurchaseId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is ignored, so a new row is inflated on every call.
        RelativeLayout currentLayout =
                (RelativeLayout) adapInf.inflate(R.layout.nyenwezi_product_purchase_row
                        , parent, false);


        TextView tv_description = currentLayout.findViewById(R.id.tv_description);
        TextView tv_plots = currentLayout.findViewById(R.id.tv_plots);
        TextView tv_date = currentLayout.findViewById(R.id.tv_date);
        // The amount-due text goes into the view with id tv_price in the row layout.
        TextView tv_due = currentLayout.findViewById(R.id.tv_price);
        TextView tv_totalpaid = currentLayout.findViewById(R.id.tv_totalpaid);
        TextView tv_balance = currentLayout.findViewById(R.id.tv_balance);


        NyenweziPurchase product = products.get(position);
        RippleView rv_pay = currentLayout.findViewById(R.id.rv_pay);
        rv_pay.setTag(product);

        RippleView rv_view = currentLayout.findViewById(R.id.rv_view);
        rv_view.setTag(product);

        // For example, amount 5000 and paid 4999.5 give 0.5, which the check below treats as
        // settled.
        double balance = product.getAmount() - product.getTotalPaid();
        tv_description.setText(product.getProductDescription());

        // The threshold is 1, not 0, so a leftover fraction counts as paid; a negative (overpaid)
        // balance also takes this branch.
        if (balance < 1) {
            rv_pay.setVisibility(View.GONE);
            tv_balance.setTextColor(ContextCompat.getColor(context, R.color.colorGreen));
        } else {
            tv_balance.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
        }
        tv_due.setText("Amount Due: " + Utils.formatCurrency(product.getAmount(), "N"));
        tv_totalpaid.setText("Total Paid: " + Utils.formatCurrency(product.getTotalPaid(), "N"));
        tv_balance.setText("Balance: " + Utils.formatCurrency(balance, "N"));
        tv_plots.setText(product.getNumberofPlots() + " Plot(s)");

        // "hh" with "a" gives 12-hour time with an AM/PM marker, e.g. 14:05 shows as 02:05 PM; a
        // new formatter is built per row in the default locale.
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
        // The stored purchase date is an ISO string, so it is parsed by TimestampUtils before
        // formatting.
        tv_date.setText(formatter.format(TimestampUtils.parseISOString(product.getPurchaseDate())));

        currentLayout.setTag(product);

        rv_pay.setOnClickListener(v -> {
            ((ListView) parent).performItemClick(v, position, 0);
        });

        // Id 1 marks the view action, as against 0 for pay, in the shared item-click listener.
        rv_view.setOnClickListener(v -> {
            ((ListView) parent).performItemClick(v, position, 1);
        });

        return currentLayout;
    }

}
