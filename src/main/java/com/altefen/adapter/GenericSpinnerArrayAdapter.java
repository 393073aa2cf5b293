/*
 * Backs a Spinner with a fixed array of texts: the closed spinner shows the chosen text in the
 * given row layout and the open list shows the texts in checked rows.
 */
package com.altefen.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.altefen.R;

public class GenericSpinnerArrayAdapter extends ArrayAdapter<String> {

	public GenericSpinnerArrayAdapter(Context context, int resource, String[] objects) {
		super(context, resource, objects);
		setDropDownViewResource(R.layout.generic_spinner_dropdown_row);
	}
}
