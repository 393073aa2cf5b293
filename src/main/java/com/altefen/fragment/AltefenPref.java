/*
 * Wraps the app's default SharedPreferences in typed getters and setters for session, login,
 * customer and bank details. Simple values are stored directly; BasicCustomerInfo, ClientSetting
 * and MyAccountBean are stored as Gson JSON strings and parsed again on every read. Every setter
 * uses commit(), which writes synchronously and blocks the caller until the write finishes.
 */
package com.altefen.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.altefen.bean.BasicCustomerInfo;
import com.altefen.bean.ClientSetting;
import com.altefen.bean.MyAccountBean;

public class AltefenPref {

	private static int OpenAccountScreen = 1;

	private static int CurrentAccountScreen = 2;
	private static int NewAccountScreen = 2;
	private static final String rememberMe = "com.rememberMe";
	private static final String sessionID = "com.sessionID";

	private static final String username = "com.username";
	private static final String accountID = "com.accountID";
	private static final String personID = "com.personID";
	private static final String loginName = "com.loginName";
	private static final String fullname = "com.fullname";
	private static final String bankName = "bankName";
	private static final String bankLogo = "bankLogo";
	// Agency Banking
	private static final String appMode = "appmode";

	private static final String clientSetting = "clientSetting";
	private static final String custInfo = "custInfo";
	private static final String mainAccount = "mainAccount";
	

	/**
	 * The single store behind every getter and setter in this class.
	 */
	private SharedPreferences prefs;


	public AltefenPref(Context context) {

		// Using the application context means instances created from any Activity read and write
		// the same preferences file.
		prefs = PreferenceManager.getDefaultSharedPreferences(context
				.getApplicationContext());
	}

	public String getBankName() {
		// Returns an empty string when no bank name has been saved.
		return prefs.getString(bankName, "");
	}

	public void setBankName(String _bankName) {
		prefs.edit().putString(bankName, _bankName).commit();
	}

	public String getBankLogo(){
		return prefs.getString(bankLogo, "");
	}

	public void setBankLogo(String _bankLogo){
		prefs.edit().putString(bankLogo, _bankLogo).commit();
	}

	public int getBranch(){
		// Uses a literal key instead of a constant; reads return 0 until a branch is saved.
		return prefs.getInt("branch", 0);
	}

	public void setBranch(int _branch){
		prefs.edit().putInt("branch", _branch).commit();
	}

	public String getSessionID() {
		return prefs.getString(sessionID, "");
	}

	public void setSessionID(String _sessionID) {
		prefs.edit().putString(sessionID, _sessionID).commit();
	}

	public int getCustomerID() {
		// The customer ID lives under the accountID key, default 0; getter and setter must keep
		// using the same key.
		return prefs.getInt(accountID, 0);
	}

	public void setCustomerID(int _customerID) {
		prefs.edit().putInt(accountID, _customerID).commit();
	}

	public int getPersonID() {
		return prefs.getInt(personID, 0);
	}

	public void setPersonID(int personID) {
		// Qualified with the class name because the parameter hides the constant of the same name.
		prefs.edit().putInt(AltefenPref.personID, personID).commit();
	}

	public String getLoginName() {
		return prefs.getString(loginName, "");
	}

	public void setLoginName(String _loginName) {
		prefs.edit().putString(loginName, _loginName).commit();
	}

	public void setFullname(String _fullname) {
		prefs.edit().putString(fullname, _fullname).commit();
	}

	public String getFullname() {
		return prefs.getString(fullname, "");
	}

	public boolean isBusy() {
		// Literal key isBusy, false until set.
		return prefs.getBoolean("isBusy", false);
	}

	public void setIsBusy(boolean status) {
		prefs.edit().putBoolean("isBusy", status).commit();
	}


	public int getLoginMode() {
		// Reads 2 when no mode has been saved.
		return prefs.getInt(appMode, 2);
	}

	public boolean isLoginAgent() {
		// True only when the stored mode equals 6; the default of 2 gives false.
		return getLoginMode() == 6;
	}

	public void setLoginMode(int status) {
		prefs.edit().putInt(appMode, status).commit();
	}

	/**
	 * Never returns null. With nothing stored Gson returns null, so an empty object is returned,
	 * and a parse failure also yields an empty object.
	 */
	public BasicCustomerInfo getBasicCustomerInfo() {
		Gson gson = new Gson();
		String _data = prefs.getString(custInfo, "");
		try {
			BasicCustomerInfo _BasicCustomerInfo = gson.fromJson(_data,BasicCustomerInfo.class);
			if (_BasicCustomerInfo == null)
				return new BasicCustomerInfo();

			return _BasicCustomerInfo;

		} catch (Exception e) {
			return new BasicCustomerInfo();
		}

	}

	public void setBasicCustomerInfo(BasicCustomerInfo basicCustomerInfo) {
		Gson gson = new Gson();
		String strSetting = gson.toJson(basicCustomerInfo);
		prefs.edit().putString(custInfo, strSetting).commit();
	}

	public ClientSetting getClientSetting() {
		Gson gson = new Gson();
		String _data = prefs.getString(clientSetting, "");
		try {
			ClientSetting _clientSetting = gson.fromJson(_data,
					ClientSetting.class);
			// Logs the raw stored JSON on every read.
			Log.i("Info", "getClientSetting: " + _data);
			if (_clientSetting == null)
				return new ClientSetting();

			return _clientSetting;

		} catch (Exception e) {
			Log.e("Error", "getClientSetting: ", e);
			return new ClientSetting();
		}

	}

	public void setClientSetting(ClientSetting clientSetting) {

		Gson gson = new Gson();
		String strSetting = gson.toJson(clientSetting);

		// Qualified because the parameter hides the key constant.
		prefs.edit().putString(AltefenPref.clientSetting, strSetting).commit();

	}

	public void setCurrentToken(int token) {
		// Literal key currentToken; reads return 0 until a token is set.
		prefs.edit().putInt("currentToken", token).commit();
	}

	public int getCurrentToken() {
		return prefs.getInt("currentToken", 0);
	}
	
	public void setUsername(String _username) {
		prefs.edit().putString(username, _username).commit();
	}

	public String getUsername() {
		return prefs.getString(username, "");
	}


	public void setRememberMe(boolean rememberME) {
		// The parameter differs from the key constant only in letter case.
		prefs.edit().putBoolean(rememberMe, rememberME).commit();
	}

	public boolean getRememberMe() {
		return prefs.getBoolean(rememberMe, false);
	}

	public void setMainAccount(MyAccountBean myAccount) {

		Gson gson = new Gson();
		String strSetting = gson.toJson(myAccount);

		prefs.edit().putString(AltefenPref.mainAccount, strSetting).commit();
	}

	/**
	 * Unlike the other object getters, this returns null when nothing is stored or parsing fails,
	 * so callers must check.
	 */
	public MyAccountBean getMyMainAccount() {
		Gson gson = new Gson();
		String _data = prefs.getString(mainAccount, "");
		try {
			return gson.fromJson(_data,MyAccountBean.class);

		} catch (Exception e) {
			return null;
		}
	}

	public void setUseNipPIN(boolean _useNipPIN) {
		// Boolean flags under literal keys, each read as false until written.
		prefs.edit().putBoolean("useNipPIN", _useNipPIN).commit();
	}

	public boolean getUseNipPIN() {
		return prefs.getBoolean("useNipPIN", false);
	}


	public void setCustomerHasPin(boolean _customerHasPin) {
		prefs.edit().putBoolean("customerHasPin", _customerHasPin).commit();
	}

	public boolean getCustomerHasPin() {
		return prefs.getBoolean("customerHasPin", false);
	}

	public void setCustomerHasTemporyPin(boolean _customerHasTemporyPin) {
		prefs.edit().putBoolean("customerHasTemporyPin", _customerHasTemporyPin).commit();
	}

	public boolean getCustomerHasTemporyPin() {
		return prefs.getBoolean("customerHasTemporyPin", false);
	}
}
