/*
 * Backs the login screen's branch Spinner, showing each branch by name with a chevron row for the
 * closed view and checked rows for the open list. getItemId returns the branch id, not the
 * position, so the saved branch can be found among the rows.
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
import com.altefen.bean.BranchBean;

import java.util.ArrayList;

public class SpinBranchAdapter extends BaseAdapter {
	ArrayList<BranchBean> branches;
	LayoutInflater inflater;

	public SpinBranchAdapter(Context c, ArrayList<BranchBean> branches){
		this.branches = branches;
		inflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount(){
		return branches.size();
	}

	@Override
	public Object getItem(int position){
		return branches.get(position);
	}

	@Override
	public long getItemId(int position){
		return branches.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		TextView label = (TextView) inflater.inflate(R.layout.generic_drawable_spinner_chev_right_row, parent, false);
		label.setText(branches.get(position).getName());
		return label;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent){
		CheckedTextView label = (CheckedTextView) inflater.inflate(R.layout.generic_spinner_dropdown_row, parent, false);
		label.setText(branches.get(position).getName());
		return label;
	}
}
