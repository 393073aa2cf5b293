/*
 * Backs the bank Spinner of transfers to other banks, showing each bank by name in a chevron row
 * for the closed view and in checked rows for the open list. getItem returns the BankBean; callers
 * map positions back through their own list.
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
import com.altefen.bean.BankBean;

import java.util.ArrayList;

public class SpinBankAdapter extends BaseAdapter {

	ArrayList<BankBean> banks;
	LayoutInflater inflater;

	public SpinBankAdapter(Context c, ArrayList<BankBean> banks) {
		this.banks = banks;
		inflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount() {
		return banks.size();
	}

	@Override
	public Object getItem(int position) {
		return banks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView label = (TextView) inflater.inflate(R.layout.generic_drawable_spinner_chev_right_row, parent, false);
		label.setText(banks.get(position).getName());
		return label;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		CheckedTextView label = (CheckedTextView) inflater.inflate(R.layout.generic_spinner_dropdown_row, parent, false);
		label.setText(banks.get(position).getName());
		return label;
	}
}
