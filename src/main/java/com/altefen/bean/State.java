/*
 * A state of the federation for the state spinner: its id and name.
 */
package com.altefen.bean;

public class State {
	private int StateID;
	private String StateName;

	public int getStateID() {
		return StateID;
	}
	public void setStateID(int stateID) {
		StateID = stateID;
	}
	public String getStateName() {
		return StateName;
	}
	public void setStateName(String stateName) {
		StateName = stateName;
	}
}
