/*
 * Backs a Spinner of staff shown by full name, using a chevron row for the closed view and checked
 * rows for the open list. getItem returns the StaffLightWeight and getItemId its person id, so the
 * Spinner's selected id is that person id.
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
import com.altefen.bean.StaffLightWeight;

import java.util.ArrayList;

public class SpinStaffAdapter extends BaseAdapter {
	/**
	 * Read by reference; positions index straight into it.
	 */
	ArrayList<StaffLightWeight> staffLightWeights;
	LayoutInflater inflater;

	public SpinStaffAdapter(Context c, ArrayList<StaffLightWeight> lightWeights){
		this.staffLightWeights = lightWeights;
		inflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount(){
		return staffLightWeights.size();
	}

	@Override
	public Object getItem(int position){
		return staffLightWeights.get(position);
	}

	@Override
	public long getItemId(int position){
		return staffLightWeights.get(position).getPersonId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){

		// Needs a TextView root for the cast. The passed convertView is discarded and a new row is
		// built on each call.
		convertView = inflater.inflate(R.layout.generic_drawable_spinner_chev_right_row, parent, false);

		TextView label = (TextView) convertView;

		label.setText(staffLightWeights.get(position).getFullName());

		return label;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent){

		// The root must be a CheckedTextView, or the cast throws.
		convertView = inflater.inflate(R.layout.generic_spinner_dropdown_row, parent, false);

		CheckedTextView label = (CheckedTextView) convertView;

		label.setText(staffLightWeights.get(position).getFullName());
		return label;
	}
}
