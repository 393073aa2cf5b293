/*
 * Sends log text to the backend without blocking the caller. LogError and LogMessage build the
 * target URL from the client settings and a Altefen session authorization value. They then start an
 * Invoker AsyncTask, which formats the text with composeMessage and posts it through
 * RestServiceClient. The outcome only reaches logcat, so callers never learn whether a log was
 * delivered.
 */
package com.altefen.services;

import android.os.AsyncTask;
import android.util.Log;

import com.altefen.fragment.AltefenPref;
import com.altefen.rest.RestServiceClient;
import com.altefen.tools.Common;
import com.altefen.tools.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class LoggerService {
	private RestServiceClient restClient;
	private AltefenPref altefenPref;
	
	public LoggerService(AltefenPref altefenPref,RestServiceClient restClient){
		this.restClient = restClient;
		this.altefenPref = altefenPref;
	}
	
	/**
	 * Puts a one-line header before the message: runs of slashes and dashes around the action name
	 * and the current local time in 24-hour dd-MM-yyyy HH:mm:ss form. A CRLF separates the header
	 * from the body.
	 */
	private String composeMessage(String message, String actionName){
		String result = "";
		result = Utils.repeatString("/", 1)+ Utils.repeatString("-", 8);
		result = result + String.format(" %1$s =>  %2$s  ",actionName ,new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date()));
		result = result + Utils.repeatString("-", 10)+ Utils.repeatString("/", 1);
		result = result+"\r\n"+message;
		
		return result;
	}

	
	public void LogError(String message, String actionName){
		String authorization = "Altefen:"+altefenPref.getSessionID();
		String url = altefenPref.getClientSetting().getApiURL()
				+ Common.urlMobileErrorLog;
		new Invoker(message, actionName, url,authorization).execute();
	}
	
	public void LogMessage(String message, String actionName){
		String authorization = "Altefen:"+altefenPref.getSessionID();
		String url = altefenPref.getClientSetting().getApiURL()
				+ Common.urlMobileMessageLog;
		new Invoker(message, actionName, url,authorization).execute();
	}
	
	private class Invoker extends AsyncTask<String, Void, Boolean>{
		String _message;
		String _actionName;
		String _url;
		String _authorization;
		
		public Invoker(String message, String actionName, String url,String authorization) {
			this._message = message;
			this._actionName = actionName;
			this._url = url;
			this._authorization =authorization;
		}
		
		@Override
		protected void onPreExecute() {
		};

		@Override
		protected Boolean doInBackground(String... params) {
			boolean result = false;
			
			try {
				String body = composeMessage(_message, _actionName);
				String response = Utils
						.convertStreamToString(restClient.postBinaryToken(
								_url, body,_authorization));
				Log.i("LogError_Result ", response);
				result =true;
			} catch (Exception e) {
				Log.e("LogError: ", String.valueOf(e.getMessage()));
			}
			
			return result;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {

		}
	}
}
