/*
 * Renders account search results as list rows showing type, number, a coloured balance and the
 * account name. Each call inflates a fresh row and tags it with its AccountSearchApiInfo. The tag
 * carries the item, since getItem returns null and every id is 0.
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
import com.altefen.bean.AccountSearchApiInfo;

import java.util.ArrayList;

public class AccountSearchAdapter extends BaseAdapter {

	@Override
	public int getCount() {
		return accountSearchApiInfos.size();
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
	 * Held by reference, not copied; after the caller changes the list, notifyDataSetChanged is
	 * needed for the rows to redraw.
	 */
	private ArrayList<AccountSearchApiInfo> accountSearchApiInfos;
	private LayoutInflater adapInf;
	private Context c;

	public AccountSearchAdapter(Context c, ArrayList<AccountSearchApiInfo> accountSearchApiInfos) {
		this.accountSearchApiInfos = accountSearchApiInfos;
		adapInf = LayoutInflater.from(c);
		this.c = c;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout currentLayout = (RelativeLayout) adapInf.inflate(R.layout.myaccount_row, parent, false);

		TextView accountType = currentLayout.findViewById(R.id.tv_accountType);
		TextView accountNumber = currentLayout.findViewById(R.id.tv_account_nro);
		TextView accountBalance = currentLayout.findViewById(R.id.tv_accountBalance);
		TextView customerName = currentLayout.findViewById(R.id.tv_accountName);

		AccountSearchApiInfo info = accountSearchApiInfos.get(position);

		accountType.setText(info.getAccountType());
		accountNumber.setText(info.getAccountNumber());
		accountBalance.setText("" +info.getAccountBalance());

		// Negative balances are red; zero and positive balances are green.
		if(info.getAccountBalance() < 0)
		accountBalance.setTextColor(c.getResources().getColor(R.color.colorRed));
		else {
			accountBalance.setTextColor(c.getResources().getColor(R.color.colorGreen));
		}

		String cstName = info.getAccountName();
		if (cstName != null) {
			// Drops everything from the first '[' onward when the bracket is past the start, so
			// 'Savings Club [77]' becomes 'Savings Club '. A null name leaves the layout's own
			// text.
			int nameStartInd = cstName.indexOf("[");
			if (nameStartInd > 0) {
				cstName = cstName.substring(0, nameStartInd);
			}
			customerName.setText(cstName);
		}

		currentLayout.setTag(info);
		return currentLayout;
	}

}
