/*
 * One key and value from the NIBSS client API's settings.
 */
package com.altefen.bean;

public class NibssSetting {
	private String SettingsKey;
	private String SettingsValue;

	public String getSettingsKey() {
		return SettingsKey;
	}
	public String getSettingsValue() {
		return SettingsValue;
	}
}
