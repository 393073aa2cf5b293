/*
 * Shows each ServicesBean's name in a service row, inflating a new row per position and tagging it
 * with its bean. getItem returns null and every id is 0, so the tag links a row to its service.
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

public class ServiceAdapter extends BaseAdapter {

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
	 * Shared with the caller by reference. The count and the rows both read it, so any change
	 * needs notifyDataSetChanged.
	 */
	private ArrayList<ServicesBean> _serviceBean;
	private LayoutInflater adapInf;

	public ServiceAdapter(Context c, ArrayList<ServicesBean> serviceBean) {
		_serviceBean = serviceBean;
		adapInf = LayoutInflater.from(c);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout currentLayout = (RelativeLayout) adapInf.inflate(R.layout.service_row, parent, false);

		TextView tv_Service = currentLayout.findViewById(R.id.tv_name);

		ServicesBean serviceBean = _serviceBean.get(position);

		tv_Service.setText(serviceBean.getName());

		currentLayout.setTag(serviceBean);
		return currentLayout;
	}

}
