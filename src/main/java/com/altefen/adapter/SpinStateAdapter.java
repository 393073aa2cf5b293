/*
 * Builds a fixed, alphabetical list of states from the nested enum and feeds it to a Spinner. The
 * constructor turns each constant into a State with a spaced display name and its numeric id. It
 * then sorts the list by name and loads it into the ArrayAdapter. getItemId hands back the state
 * id rather than the position.
 */
package com.altefen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.altefen.R;
import com.altefen.bean.State;

import java.util.ArrayList;
import java.util.Collections;

public class SpinStateAdapter extends ArrayAdapter<State>{
	LayoutInflater inflater;
	/**
	 * Holds the same order as the ArrayAdapter's own list, which addAll fills. getCount reads this
	 * list and getItem reads the other, so both must change together.
	 */
	public ArrayList<State> values;
	
	public SpinStateAdapter(Context context, int textViewResourceId){
		super(context, textViewResourceId);
		inflater = LayoutInflater.from(context);
		
		values = new ArrayList<>();
		
		for (states s : states.values()) {
			State state = new State();
			state.setStateName(s.toString());
			state.setStateID(s.getValue());
			values.add(state);			
		}

		// Uses case-sensitive name order. Abia lands at position 0, so getItemId(0) is 30.
		Collections.sort(values, (s1, s2) -> s1.getStateName().compareTo(s2.getStateName()));
		
		addAll(values);

		
	}
	
	@Override
	public int getCount(){
		return values.size();
	}
	
	@Override
	public long getItemId(int position){
		return values.get(position).getStateID();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ArrayAdapter inflates the constructor's resource, whose root must be a TextView, and
		// fills it from toString. The text is then replaced with the state name.
		TextView label = (TextView) super.getView(position, convertView, parent);
		
		label.setText(getItem(position).getStateName());
		
		return label;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent){
		//Inflate your custom row layout as usual.
		convertView = inflater.inflate(R.layout.generic_spinner_dropdown_row, parent, false);
		//The dropdown row layout is a single TextView.
		TextView label = (TextView) convertView;
		//Get your current item based on position
		label.setText(getItem(position).getStateName());

		return label;
	}

	enum states {
		Kano (1),
		Lagos(2),
		Kaduna(3),
		Katsina(4),
		Oyo(5),
		Rivers(6),
		Bauchi(7),
		Jigawa(8),
		Benue(9),
		Anambra(10),
		Borno(11),
		Delta(12),
		Niger(13),
		Imo(14),
		Akwa_Ibom(15),
		Ogun(17),
		Sokoto(18),
		Ondo(19),
		Osun(20),
		Kogi(21),
		Zamfara(22),
		Enugu(23),
		Kebbi(24),
		Edo(25),
		Plateau(26),
		Adamawa(27),
		Cross_River(28),
		Abia(30),
		Ekiti(31),
		Kwara(32),
		Gombe(33),
		Yobe(34),
		Taraba(35),
		Ebonyi(36),
		Nasarawa(37),
		Bayelsa(38),
		FCT(39);

		private int value;

		states(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/**
		 * Replaces underscores with spaces, so Akwa_Ibom displays as Akwa Ibom.
		 */
		public String toString() {
			return this.name().replace('_', ' ');
		}
	}
}
