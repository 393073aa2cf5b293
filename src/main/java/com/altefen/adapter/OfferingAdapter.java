/*
 * Lists LightWeightOffering names in service rows and greys out disabled offerings. Each position
 * gets a freshly inflated row tagged with its offering, so the bean travels with the view. getItem
 * returns null and every id is 0.
 */
package com.altefen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altefen.R;
import com.altefen.bean.LightWeightOffering;

import java.util.ArrayList;

public class OfferingAdapter extends BaseAdapter {

	@Override
	public int getCount() {
		return _offerings.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	private ArrayList<LightWeightOffering> _offerings;
	private LayoutInflater adapInf;
	/**
	 * Kept only to resolve the grey colour resource in getView.
	 */
	Context context;
	/**
 	 * @param c current Activity
	 * @param offerings List of LightWeightOffering
	 */
	public OfferingAdapter(Context c, ArrayList<LightWeightOffering> offerings) {
		_offerings = offerings;
		adapInf = LayoutInflater.from(c);
		context = c;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout currentLayout = (RelativeLayout) adapInf.inflate(R.layout.service_row, parent, false);
		TextView tv_offering = currentLayout.findViewById(R.id.tv_name);
		LightWeightOffering offering = _offerings.get(position);
		tv_offering.setText(offering.getOfferingName());
		// Only disabled items are recoloured. Rows are never reused, so enabled ones always start
		// from the layout's own colour, with no leftover grey to undo.
		if (offering.isDisabled()) {
			tv_offering.setTextColor(context.getResources().getColor(R.color.colorDarkGray));
		}
		currentLayout.setTag(offering);
		return currentLayout;
	}

}
