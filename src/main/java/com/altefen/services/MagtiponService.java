/*
 * Wraps the Magtipon REST API for fee lookup, fund transfer, airtime and bill payment,
 * account-name validation and transaction status queries. Every call signs a fresh timestamp into
 * an authorization header through getAuthorization and passes the same timestamp to
 * RestServiceClient; payment calls also sign the request reference with getSignature. No method
 * throws: an exception becomes a bean with code -1, or status false for GetFee. Payment calls and
 * status checks log the request, the response and any error through a new LoggerService each time.
 * All methods block on network I/O.
 */
package com.altefen.services;

import android.util.Log;

import com.altefen.bean.MagtiponFTResponse;
import com.altefen.bean.MagtiponFeeResponse;
import com.altefen.bean.MagtiponNEResponse;
import com.altefen.bean.MagtiponTSQResponse;
import com.altefen.bean.MagtiponTSQStatus;
import com.altefen.fragment.AltefenPref;
import com.altefen.rest.RestServiceClient;
import com.altefen.tools.Common;
import com.altefen.tools.Utils;

import org.json.JSONObject;

import java.io.InputStream;

public final class MagtiponService {
	private RestServiceClient restClient;
	private AltefenPref altefenPref;
	
	/**
	 * Labels that tag each LoggerService entry; the status query adds the attempt index, as in
	 * 3Line TSQ REQ(#0).
	 */
	private final String _3line_ft_req_action_name = "3Line FT REQ";
	private final String _3line_ft_res_action_name = "3Line FT RES";
	private final String _3line_ft_error_action_name = "3Line FT ERROR";
	
	private final String _3line_at_req_action_name = "3Line ATR REQ";
	private final String _3line_at_res_action_name = "3Line ATR RES";
	private final String _3line_at_error_action_name = "3Line ATR ERROR";
	
	private final String _3line_pb_req_action_name = "3Line PB REQ";
	private final String _3line_pb_res_action_name = "3Line PB RES";
	private final String _3line_pb_error_action_name = "3Line PB ERROR";
	
	private final String _3line_tsq_req_action_name = "3Line TSQ REQ";
	private final String _3line_tsq_res_action_name = "3Line TSQ RES";
	private final String _3line_tsq_error_action_name = "3Line TSQ ERROR";
	
	public MagtiponService(AltefenPref altefenPref, RestServiceClient restClient){
		this.restClient = restClient;
		this.altefenPref = altefenPref;
	}
	
	/**
	 * The signature is Utils.base64Sha512 over the timestamp with the primary key appended, so it
	 * differs on every call. The header reads magtipon, a space, the username, a colon and that
	 * signature, and the same timestamp is passed along with each request.
	 */
	private String getAuthorization(String timeStamp){
		String signature =  Utils.base64Sha512(timeStamp+ altefenPref.getClientSetting().getMagtiponPrimaryKey());
        return "magtipon "+ altefenPref.getClientSetting().getMagtiponUsername() + ":" + signature;
	}
	
	/**
	 * Same hash scheme as getAuthorization but over the request reference, so it stays fixed for a
	 * given transaction ID; it is sent in the JSON body as Signature.
	 */
	private String getSignature(String requestRef){
		return Utils.base64Sha512(requestRef+ altefenPref.getClientSetting().getMagtiponPrimaryKey());
	}
	
	public MagtiponFeeResponse GetFee(double amount, String toProvider){
		MagtiponFeeResponse result = new MagtiponFeeResponse();
        
		try {
			String timeStamp =  Utils.getTimeStamp();
			String authorization = getAuthorization(timeStamp);
			// toProvider and amount are passed to String.format against the Common.urlMagtiponFee
			// template, so its placeholders must accept a String and then a double.
			String url = Common.urlMagtipon + String.format(Common.urlMagtiponFee, toProvider, amount);
			
			InputStream stream = restClient.getCommon2(url, authorization, timeStamp);
	        String response = Utils.convertStreamToString(stream);
	        Log.e("stream  ",response);
	        
	        JSONObject jObject;
	        jObject = new JSONObject(response);
	        
	        String rspCode = jObject.getString("ResponseCode");
	        // Only the code 90000, compared case-insensitively, counts as success. A missing
	        // ResponseCode makes getString throw, and the catch turns that into status false with
	        // the exception message.
	        if (rspCode.isEmpty() || !rspCode.equalsIgnoreCase("90000")) {
	        	result.setStatus(false);
			}else{
				result.setStatus(true);
			}
	        
	        if (!jObject.isNull("ResponseDescription"))
	        	result.setResponseDescription(jObject.getString("ResponseDescription"));
	        
	        if (!jObject.isNull("Fee"))
	        	result.setFee(jObject.getDouble("Fee"));
	        
	        if (!jObject.isNull("Income"))
	        	result.setIncome(jObject.getDouble("Income"));
	        
		} catch (Exception e) {
			result.setResponseDescription(e.getMessage());
			result.setStatus(false);
		}
		
		return result;
	}
	
	public MagtiponFTResponse transferFund(String transactionId, double amount, String destBankCode, String destAccountNo){
		MagtiponFTResponse result = new MagtiponFTResponse();		
        try {
        	// Concatenating with an empty string turns a null transactionId into the text null
        	// instead of throwing.
        	String reqRef =   "" + transactionId;
        	String signature = getSignature(reqRef);
        	String timeStamp =  Utils.getTimeStamp();
			String authorization = getAuthorization(timeStamp);
			String url = Common.urlMagtipon + Common.urlFundsTransfer;
			
			JSONObject jsonParam = new JSONObject();			
	        jsonParam.put("Amount", amount);
	        jsonParam.put("RequestRef",reqRef);
	        jsonParam.put("Signature",signature);
	        
	        JSONObject customerDetails = new JSONObject();
	        customerDetails.put("Fullname",altefenPref.getBasicCustomerInfo().getName());
	        customerDetails.put("MobilePhone",altefenPref.getBasicCustomerInfo().getPhone());
	        customerDetails.put("Email",altefenPref.getBasicCustomerInfo().getEmail());
	        
	        JSONObject benefDetails = new JSONObject();
	        // The beneficiary block is filled from the logged-in customer's own name, phone and
	        // email, the same values as CustomerDetails.
	        benefDetails.put("Fullname",altefenPref.getBasicCustomerInfo().getName());
	        benefDetails.put("MobilePhone",altefenPref.getBasicCustomerInfo().getPhone());
	        benefDetails.put("Email",altefenPref.getBasicCustomerInfo().getEmail());

	        JSONObject bankDetails = new JSONObject();
	        // BankType and AccountType are fixed literals; only the bank code and account number
	        // vary per call.
	        bankDetails.put("BankType","comm");
			bankDetails.put("BankCode", destBankCode);
			bankDetails.put("AccountType", "10");
			bankDetails.put("AccountNumber", destAccountNo);

	        jsonParam.put("BankDetails", bankDetails);
	        jsonParam.put("BeneficiaryDetails",benefDetails);
	        jsonParam.put("CustomerDetails",customerDetails);
	        
	        String data = jsonParam.toString();
	        
	        // Logging runs on its own AsyncTask, so the transfer does not wait for the log to
	        // post; the raw JSON, customer details included, goes to the log endpoint.
	        new LoggerService(altefenPref,restClient).LogMessage(data,_3line_ft_req_action_name);
	        
	        InputStream stream = restClient.postBinaryToken2(url, data, authorization, timeStamp);
	        String response = Utils.convertStreamToString(stream);
	        new LoggerService(altefenPref,restClient).LogMessage(response,_3line_ft_res_action_name);
	        Log.i("Result  ",response);
	        
	        JSONObject jObject;
	        jObject = new JSONObject(response);
	        
	   	 	// A field that is absent or JSON null in the reply is left unset on the bean, because
	   	 	// isNull is true for both cases.
	   	 	if (!jObject.isNull("TransactionRef"))
	            if (( jObject.getString("TransactionRef")) != null)
	           		result.setTransactionRef(jObject.getString("TransactionRef"));        
	   	 	
	   	 	if (!jObject.isNull("ResponseCode"))
	   	 		if ((jObject.getString("ResponseCode")) != null)
	   	 			result.setResponseCode(jObject.getString("ResponseCode"));
	   	 	
	   	 	if (!jObject.isNull("ResponseDescription"))
	        	if ((jObject.getString("ResponseDescription")) != null)
	        	result.setResponseDescription(jObject.getString("ResponseDescription"));
	
		} catch (Exception e) {
			new LoggerService(altefenPref,restClient).LogError(e.getMessage(),_3line_ft_error_action_name);
			result.setResponseDescription(e.getMessage());
			// -1 marks a local or transport failure rather than a code from the server; it is the
			// same marker the status query treats as worth retrying.
			result.setResponseCode("-1");
		}
		
		return result;
	}
	
	public MagtiponFTResponse airtimeRecharge(String transactionId, double amount, String providerCode, String mobileToBuy){
		MagtiponFTResponse result = new MagtiponFTResponse();		
        try {
        	String reqRef =   "" + transactionId;
        	String signature = getSignature(reqRef);
        	String timeStamp =  Utils.getTimeStamp();
			String authorization = getAuthorization(timeStamp);
			// Airtime uses the same payment endpoint as payBills; the operator code goes as
			// PaymentCode and the phone number as CustomerId.
			String url = Common.urlMagtipon + Common.urlPayment;
			
			JSONObject jsonParam = new JSONObject();   	        
	        jsonParam.put("Amount", amount);	        
	        jsonParam.put("RequestRef",reqRef);		        
	        jsonParam.put("Signature",signature);   
	        jsonParam.put("PaymentCode",providerCode);
	        jsonParam.put("CustomerId",mobileToBuy);

	        JSONObject customerDetails = new JSONObject();
	        customerDetails.put("Fullname",altefenPref.getBasicCustomerInfo().getName());
	        customerDetails.put("MobilePhone",altefenPref.getBasicCustomerInfo().getPhone());
	        customerDetails.put("Email",altefenPref.getBasicCustomerInfo().getEmail());
	        jsonParam.put("CustomerDetails",customerDetails);
	        
	        String data = jsonParam.toString();
	        new LoggerService(altefenPref,restClient).LogMessage(data,_3line_at_req_action_name);
	        
	        InputStream stream = restClient.postBinaryToken2(url, data, authorization, timeStamp);
	        String response = Utils.convertStreamToString(stream);
	        Log.i("Result  ",response);
			new LoggerService(altefenPref,restClient).LogMessage(response,_3line_at_res_action_name);
	        
			JSONObject jObject;
	        jObject = new JSONObject(response);
	        
	   	 	if (!jObject.isNull("TransactionRef"))
	            if (( jObject.getString("TransactionRef")) != null)
	           		result.setTransactionRef(jObject.getString("TransactionRef"));	            
	        
	   	 	if (!jObject.isNull("ResponseCode"))
	        	if ((jObject.getString("ResponseCode")) != null)
	        	result.setResponseCode(jObject.getString("ResponseCode"));
	   	 	
	   	 	if (!jObject.isNull("ResponseDescription"))
	        	if ((jObject.getString("ResponseDescription")) != null)
	        	result.setResponseDescription(jObject.getString("ResponseDescription"));
	        
	        
	
		} catch (Exception e) {
			 // Here the result is filled before the error is logged; the order has no effect,
			 // since LogError returns at once.
			 result.setResponseDescription(e.getMessage());
			 result.setResponseCode("-1");
			 new LoggerService(altefenPref,restClient).LogError(e.getMessage(),_3line_at_error_action_name);
		}
		
		return result;
	}


	/**
	 * This is a read-only lookup, so nothing is sent to LoggerService and no request signature is
	 * built. The URL joins the account-name base, the bank code, /account/ and the account number.
	 */
	public MagtiponNEResponse validateAccount(String destBankCode, String destAccountNo) {
		MagtiponNEResponse result = new MagtiponNEResponse();

		try {
			String timeStamp =  Utils.getTimeStamp();
			String authorization = getAuthorization(timeStamp);
			String url = Common.urlMagtipon + Common.urlAccountName + destBankCode +  "/account/" + destAccountNo;
			Log.d("TransferToOtherBanks", "GetAccountName URL = " + url);
			InputStream stream = restClient.getCommon2(url, authorization, timeStamp);
			String response = Utils.convertStreamToString(stream);
			Log.i("Result  ",response);

			JSONObject jObject = new JSONObject(response);
			if (!jObject.isNull("AccountName"))
				if(jObject.getString("AccountName") != null)
					result.setAccountName(jObject.getString("AccountName"));


			if (!jObject.isNull("ResponseCode"))
				if(jObject.getString("ResponseCode") != null)
					result.setResponseCode(jObject.getString("ResponseCode"));

			if (!jObject.isNull("ResponseDescription"))
				if(jObject.getString("ResponseDescription") != null)
					result.setResponseDescription(jObject.getString("ResponseDescription"));

		} catch (Exception e) {
			 result.setResponseDescription(e.getMessage());
			 result.setResponseCode("-1");
		}

		return result;
	}


	public MagtiponFTResponse payBills(String transactionId, double amount, String paymentCode, String custID){
		MagtiponFTResponse result = new MagtiponFTResponse();

        try {
        	String reqRef =   "" + transactionId;
        	String signature = getSignature(reqRef);
        	String timeStamp =  Utils.getTimeStamp();
			String authorization = getAuthorization(timeStamp);
			String url = Common.urlMagtipon + Common.urlPayment;
			JSONObject jsonParam = new JSONObject();
	        jsonParam.put("Amount", amount);
	        jsonParam.put("RequestRef",reqRef);
	        jsonParam.put("CustomerId", custID);
	        jsonParam.put("PaymentCode", paymentCode);
	        JSONObject customerDetails = new JSONObject();
	        customerDetails.put("Fullname",altefenPref.getBasicCustomerInfo().getName());
	        customerDetails.put("MobilePhone",altefenPref.getBasicCustomerInfo().getPhone());
	        customerDetails.put("Email",altefenPref.getBasicCustomerInfo().getEmail());
	        jsonParam.put("CustomerDetails",customerDetails);
	        jsonParam.put("Signature",signature);	        
	        
	        String data = jsonParam.toString();
	        
	        new LoggerService(altefenPref,restClient).LogMessage(data,_3line_pb_req_action_name);
	        
	        InputStream stream = restClient.postBinaryToken2(url, data, authorization, timeStamp);
	        String response = Utils.convertStreamToString(stream);
	        Log.i("Result  ",response);
	        new LoggerService(altefenPref,restClient).LogMessage(response,_3line_pb_res_action_name);
	        
	        JSONObject jObject;
	        jObject = new JSONObject(response);
	        
	   	 	if (!jObject.isNull("TransactionRef"))
	            if (( jObject.getString("TransactionRef")) != null)
	           		result.setTransactionRef(jObject.getString("TransactionRef"));	            
	        
	   	 	if (!jObject.isNull("ResponseCode"))
	        	if ((jObject.getString("ResponseCode")) != null)
	        	result.setResponseCode(jObject.getString("ResponseCode"));
	   	 	
	   	 	if (!jObject.isNull("ResponseDescription"))
	        	if ((jObject.getString("ResponseDescription")) != null)
	        	result.setResponseDescription(jObject.getString("ResponseDescription"));
		} catch (Exception e) {
			 result.setResponseDescription(e.getMessage());
			 result.setResponseCode("-1");
			 new LoggerService(altefenPref,restClient).LogError(e.getMessage(),_3line_pb_error_action_name);
		} 
		
		return result;
	}
	
	/**
	 * Polls the status endpoint up to tryCount times, and values below 1 become 1. A successful
	 * reply stops with SUCCESS, and any code other than -1 stops at once with FAILED; only the
	 * local -1 marker leads to another attempt after a 5-second pause. If every attempt ends with
	 * -1 the result is HTTP_FAILURE. For example, tryCount 3 gives three requests and about 15
	 * seconds of sleep before returning. The calling thread is blocked throughout.
	 */
	public MagtiponTSQStatus checkTransactionStatus(String transactionId,Integer tryCount){
		if(tryCount < 1) tryCount = 1;
		MagtiponTSQStatus result = MagtiponTSQStatus.FAILED;
		MagtiponTSQResponse resp ;
		for (int i = 0; i < tryCount; i++) {
			// The loop index is passed as the overload's tryCount, so log labels count attempts
			// from #0.
			resp = this.checkTransactionStatus(transactionId,i);
			if(resp.isStatus()){
				result = MagtiponTSQStatus.SUCCESS;
				break;
			}else{
				if(resp.getResponseCode().equalsIgnoreCase("-1")){
					result = MagtiponTSQStatus.HTTP_FAILURE;
				}else{
					result = MagtiponTSQStatus.FAILED;
					break;
				}
			}
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
	
	/**
	 * Makes a single status request for reqRef and copies only ResponseCode from the reply;
	 * tryCount serves only to label log entries. On an exception it sets code -1 and the error
	 * message, which the public overload reads as a retryable failure.
	 */
	private MagtiponTSQResponse checkTransactionStatus(String reqRef,int tryCount){
		MagtiponTSQResponse result = new MagtiponTSQResponse();
        try {
        	String timeStamp =  Utils.getTimeStamp();
        	String authorization = getAuthorization(timeStamp);
        	String url = Common.urlMagtipon + Common.urlMagtiponTSQ + reqRef;
        	// The request log carries only the reference, since a GET has no body.
        	new LoggerService(altefenPref,restClient).LogMessage( reqRef,_3line_tsq_req_action_name + "(#" + tryCount +")");
        	
        	InputStream stream = restClient.getCommon2(url, authorization, timeStamp);
	        String response = Utils.convertStreamToString(stream);
	        
	        new LoggerService(altefenPref,restClient).LogMessage( response,_3line_tsq_res_action_name+ "(#" + tryCount +")");
	        
	        Log.e("stream  ",response);
	        JSONObject jObject;
	        jObject = new JSONObject(response);

	        if (!jObject.isNull("ResponseCode"))
	            result.setResponseCode(jObject.getString("ResponseCode"));	            

		} catch (Exception e) {
			new LoggerService(altefenPref,restClient).LogError( e.getMessage(),_3line_tsq_error_action_name+ "(#" + tryCount +")");
			result.setErrorMessage(e.getMessage());
			result.setResponseCode("-1");
		}
		
		return result;
	}
	
	
}
