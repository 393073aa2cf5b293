/*
 * Backs a Spinner of offerings. The closed spinner shows the selected name in a chevron row, and
 * the open list shows names in checked rows. Items and ids come straight from the list, so the
 * spinner's selected item is the LightWeightOffering and its selected id is the offering id.
 */
package com.altefen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.altefen.R;
import com.altefen.bean.LightWeightOffering;

import java.util.ArrayList;

public class SpinOfferingAdapter extends BaseAdapter {
	
	ArrayList<LightWeightOffering> offerings;
	LayoutInflater inflater;
	
	public SpinOfferingAdapter(Context c, ArrayList<LightWeightOffering> offerings) {
		this.offerings = offerings;
		inflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount() {
		return offerings.size();
	}

	@Override
	public Object getItem(int position) {
		return offerings.get(position);
	}

	@Override
	public long getItemId(int position) {
		return offerings.get(position).getOfferingId();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// The layout's root must be a TextView for the cast below. The passed convertView is
		// ignored and a new row is inflated every time.
		convertView = inflater.inflate(R.layout.generic_drawable_spinner_chev_right_row, parent, false);
		
		TextView label = (TextView)convertView;		
		
	    label.setText(offerings.get(position).getOfferingName());
	    
	    return label;
	}
	
	@Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {   
		
		// The root here must be a CheckedTextView, or the cast throws.
		convertView = inflater.inflate(R.layout.generic_spinner_dropdown_row, parent, false);

		CheckedTextView label = (CheckedTextView)convertView;		
		
	    label.setText(offerings.get(position).getOfferingName());
        return label;
    }

}
