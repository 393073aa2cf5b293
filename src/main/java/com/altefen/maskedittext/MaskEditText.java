/*
 * EditText that fits what is typed to a mask, such as ##/##/#### for a date: each # takes the
 * next digit typed, and the mask's other characters are put in between as the digits reach them.
 * Other characters typed are dropped, and the text stops at the mask's length. The mask comes from
 * the layout's mask attribute; without one the field takes any text. A subclass may fit the text
 * its own way by overriding format.
 */
package com.altefen.maskedittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class MaskEditText extends AppCompatEditText {
	private String mask;
	private boolean formatting;

	public MaskEditText(Context context) {
		super(context);
		init();
	}

	public MaskEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.MaskEditText);
		mask = attributes.getString(R.styleable.MaskEditText_mask);
		attributes.recycle();
		init();
	}

	private void init() {
		addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				if (formatting)
					return;
				String formatted = format(s.toString());
				if (!formatted.equals(s.toString())) {
					formatting = true;
					s.replace(0, s.length(), formatted);
					formatting = false;
				}
			}
		});
	}

	protected String format(String text) {
		if (mask == null)
			return text;
		String digits = text.replaceAll("\\D", "");
		StringBuilder masked = new StringBuilder();
		int next = 0;
		for (int i = 0; i < mask.length() && next < digits.length(); i++) {
			char m = mask.charAt(i);
			masked.append(m == '#' ? digits.charAt(next++) : m);
		}
		return masked.toString();
	}
}
