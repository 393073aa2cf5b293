/*
 * Carries one validity flag: setStatus writes it and IsValid reads it, and it is false until set.
 */
package com.altefen.bean;

public class PINValidationResponse {
	private boolean Valid;

	public boolean IsValid() {
		return Valid;
	}

	public void setStatus(boolean status) {
		this.Valid = status;
	}
	
}
