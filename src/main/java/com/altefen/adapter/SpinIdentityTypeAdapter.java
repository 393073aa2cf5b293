/*
 * Feeds a Spinner the identity documents a new customer can present, built from the nested enum
 * with their ids. Both the closed spinner and the open list show each document's name, the open
 * list in checked rows.
 */
package com.altefen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.altefen.R;
import com.altefen.bean.IdentityType;

public class SpinIdentityTypeAdapter extends ArrayAdapter<IdentityType> {

	public SpinIdentityTypeAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		setDropDownViewResource(R.layout.generic_spinner_dropdown_row);

		for (identityTypes t : identityTypes.values()) {
			IdentityType identityType = new IdentityType();
			identityType.setIdentityTypeID(t.getValue());
			identityType.setIdentityTypeName(t.toString());
			add(identityType);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView label = (TextView) super.getView(position, convertView, parent);
		label.setText(getItem(position).getIdentityTypeName());
		return label;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		TextView label = (TextView) super.getDropDownView(position, convertView, parent);
		label.setText(getItem(position).getIdentityTypeName());
		return label;
	}

	enum identityTypes {
		National_ID_Card(1),
		Drivers_Licence(2),
		International_Passport(3),
		Voters_Card(4);

		private int value;

		identityTypes(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/**
		 * Replaces underscores with spaces, so Drivers_Licence displays as Drivers Licence.
		 */
		public String toString() {
			return this.name().replace('_', ' ');
		}
	}
}
