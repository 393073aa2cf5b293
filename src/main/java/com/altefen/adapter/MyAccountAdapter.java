/*
 * Lists accounts in rows showing type, number, a grouped two-decimal balance and the customer
 * name. Every row is freshly inflated and tagged with its MyAccountBean; getItem yields null and
 * every id is 0.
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
import com.altefen.bean.MyAccountBean;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MyAccountAdapter extends BaseAdapter {

	@Override
	public int getCount() {
		return _myAccountBean.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	private ArrayList<MyAccountBean> _myAccountBean;
	private LayoutInflater adapInf;

	public MyAccountAdapter(Context c, ArrayList<MyAccountBean> myAccountBean) {
		_myAccountBean = myAccountBean;
		adapInf = LayoutInflater.from(c);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout currentLayout = (RelativeLayout) adapInf.inflate(R.layout.myaccount_row, parent, false);

		TextView accountType = currentLayout.findViewById(R.id.tv_accountType);
		TextView accountNumber = currentLayout.findViewById(R.id.tv_account_nro);
		TextView accountBalnce = currentLayout.findViewById(R.id.tv_accountBalance);
		TextView customerName = currentLayout.findViewById(R.id.tv_accountName);

		MyAccountBean myAccountBean = _myAccountBean.get(position);

		accountType.setText(myAccountBean.getAccountType());
		accountNumber.setText(myAccountBean.getAccountNumber());
		// Builds a new formatter per row. The pattern '#,###.00' groups thousands and forces two
		// decimals, so 1234.5 shows as 1,234.50 and -20 as -20.00.
		accountBalnce.setText(new DecimalFormat("#,###.00").format(myAccountBean.getAccountBalance()));

		String cstName = myAccountBean.getCustomerName();
		if (cstName != null) {
			// Cuts at the first '[' wherever it is, so 'Main [01]' becomes 'Main ' and a name
			// starting with '[' becomes empty. A null name leaves the layout's own text.
			int nameStartInd = cstName.indexOf("[");
			if (nameStartInd >= 0) {
				cstName = cstName.substring(0, nameStartInd);
			}
			customerName.setText(cstName);
		}

		currentLayout.setTag(myAccountBean);
		return currentLayout;
	}

}
