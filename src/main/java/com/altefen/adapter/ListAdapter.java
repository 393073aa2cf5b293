/*
 * Shows each GenericListBean's name in a single-text row, inflating a new row per position and
 * tagging it with its bean. getItem returns null and every id is 0, so the tag is the route from a
 * row back to its bean.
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
import com.altefen.bean.GenericListBean;

import java.util.ArrayList;

public class ListAdapter extends BaseAdapter {

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * Kept by reference; the count and the rows always read this same list.
	 */
	private ArrayList<GenericListBean> items;
	private LayoutInflater adapInf;

	public ListAdapter(Context c, ArrayList<GenericListBean> items) {
		this.items = items;
		adapInf = LayoutInflater.from(c);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout currentLayout = (RelativeLayout) adapInf.inflate(R.layout.list_adapter, parent, false);
		TextView tv_item = currentLayout.findViewById(R.id.tv_item);
		GenericListBean test = items.get(position);
		tv_item.setText(test.getName());
		currentLayout.setTag(test);
		return currentLayout;
	}
}
