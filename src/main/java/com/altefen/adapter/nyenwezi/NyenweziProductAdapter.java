/*
 * Supplies one newly inflated row per NyenweziProduct to a ListView. Each row shows the
 * description, an optional rental note, the designation, the area and a price formatted by
 * Utils.formatCurrency with the "N" prefix, and hides any field that has nothing to show. Both the
 * row and its buy ripple carry the product as their tag. Tapping the ripple is forwarded to the
 * ListView's item-click path, so one item listener handles both row taps and buy taps.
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

import com.andexert.library.RippleView;
import com.altefen.R;
import com.altefen.bean.nyenwezi.NyenweziProduct;
import com.altefen.tools.Utils;

import java.util.ArrayList;

public class NyenweziProductAdapter extends BaseAdapter {

    private LayoutInflater adapInf;
    /**
     * Held by reference, not copied; getCount, getItem and getView all index straight into this
     * list.
     */
    ArrayList<NyenweziProduct> products;

    //constructor
    public NyenweziProductAdapter(Context c, ArrayList<NyenweziProduct> products) {

        this.products = products;
        adapInf = LayoutInflater.from(c);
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
        // The id is the product's offering id rather than the position, so two products with the
        // same offering report the same id.
        return products.get(arg0).getOfferingId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is never reused, so every call inflates a fresh row; attachToRoot is false
        // because the AdapterView adds the returned row itself.
        RelativeLayout currentLayout =
                (RelativeLayout) adapInf.inflate(R.layout.nyenwezi_product_row
                        , parent, false);

        TextView tv_description = currentLayout.findViewById(R.id.tv_description);
        TextView tv_landuse = currentLayout.findViewById(R.id.tv_landuse);
        TextView tv_designation = currentLayout.findViewById(R.id.tv_designation);
        TextView tv_price = currentLayout.findViewById(R.id.tv_price);
        TextView tv_area = currentLayout.findViewById(R.id.tv_area);

        NyenweziProduct product = products.get(position);

        tv_description.setText(product.getDescription());
        if(product.isAllowRenting()){
            tv_landuse.setText("* Has Rental Option ");
        }
        else {
            tv_landuse.setVisibility(View.GONE);
        }

        if(!Utils.isNullOrEmpty(product.getDesignation())){
            tv_designation.setText(product.getDesignation());
        }
        else {
            tv_designation.setVisibility(View.GONE);
        }

        // Areas below 1 are hidden; larger values are truncated by the int cast, e.g. 450.9 shows
        // as "450sqm".
        if(product.getSquareMeter() >= 1) {
            tv_area.setText((int) product.getSquareMeter() + "sqm");
        }
        else {
            tv_area.setVisibility(View.GONE);
        }
        tv_price.setText(Utils.formatCurrency(product.getPrice(), "N"));

        currentLayout.setTag(product);

        RippleView rv_buy = currentLayout.findViewById(R.id.rv_buy);
        rv_buy.setTag(product);
            // The cast requires parent to be a ListView; the ripple is passed as the clicked view,
            // with id 0 rather than getItemId.
            rv_buy.setOnClickListener(v -> {
                ((ListView) parent).performItemClick(v, position, 0);
            });

        return currentLayout;
    }

}
