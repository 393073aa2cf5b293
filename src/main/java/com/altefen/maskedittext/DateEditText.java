/*
 * Extends MaskEditText with date checking. Each call to getSelectedDate or isDateValid re-reads
 * the current text and first filters it with the parse_pattern regular expression. It then parses
 * the text strictly as dd/MM/yyyy and stores the outcome in parsedDate and isValid.
 */
package com.altefen.maskedittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateEditText extends MaskEditText {
	/**
	 * Holds one formatter per thread, because SimpleDateFormat keeps mutable state while parsing;
	 * non-lenient mode rejects an out-of-range day or month instead of rolling it over.
	 */
	private static final ThreadLocal<SimpleDateFormat> format = new ThreadLocal<SimpleDateFormat>(){
		@Override
		protected SimpleDateFormat initialValue() {
			SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yyyy");
			fmt.setLenient(false);
			System.out.println("created");
			return fmt;
		}
		
	};
	
	private Date parsedDate;
	private boolean isValid;
	private String parse_pattern;
	
	public DateEditText(Context context) {
		this(context, null);
	}
	
	public DateEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.DateEditText);
		parse_pattern = attributes.getString(R.styleable.DateEditText_parse_pattern);
		// A blank or missing attribute falls back to a shape-only check: the pattern accepts
		// 39/19/0000, so the strict parse below still has to reject impossible values.
		if(parse_pattern ==null || parse_pattern.trim().length() <= 0)
			parse_pattern = "[0-3]\\d/[01]\\d/\\d{4}";
	}
	
	private void parseDate(){
		String date = (this.getText() !=null)? this.getText().toString(): "";
		// Text that does not match the expected pattern is never a valid date
		if(null == date || !date.matches(parse_pattern)){
			isValid = false;
			return;
		}
		try{			
			// parsedDate is assigned only when the parse succeeds, so after a failed parse it
			// still holds the result of the last successful one.
			parsedDate = format.get().parse(date);
			isValid = true;
		}catch (Exception e){
				isValid = false;
		}
	}
	
	public Date getSelectedDate(){
		this.parseDate();
		return parsedDate;
	}
	
	public boolean isDateValid(){
		this.parseDate();
		return isValid;
	}
}
