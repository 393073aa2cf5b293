/*
 * Lists ServicesBean.ValueBean names in the same service row layout, inflating a new row per
 * position and tagging it with its ValueBean. getItem returns null and every id is 0, so the tag
 * is the only link from a row back to its entry.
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
import com.altefen.bean.ServicesBean;

import java.util.ArrayList;

public class ServiceDataAdapter extends BaseAdapter {

	@Override
	public int getCount() {
		return _serviceBean.size();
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
	 * Holds ValueBean entries. The count and the rows both read it by reference, so caller changes
	 * need notifyDataSetChanged.
	 */
	private ArrayList<ServicesBean.ValueBean> _serviceBean;
	private LayoutInflater adapInf;

	public ServiceDataAdapter(Context c, ArrayList<ServicesBean.ValueBean> serviceBean) {
		_serviceBean = serviceBean;
		adapInf = LayoutInflater.from(c);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout currentLayout = (RelativeLayout) adapInf.inflate(R.layout.service_row, parent, false);

		TextView tv_Service = currentLayout.findViewById(R.id.tv_name);

		ServicesBean.ValueBean serviceBean = _serviceBean.get(position);

		tv_Service.setText(serviceBean.getName());

		currentLayout.setTag(serviceBean);
		return currentLayout;
	}

}
