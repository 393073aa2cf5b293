/*
 * Client for the banking back end. Each public method builds a URL from the client settings in
 * AltefenPref, sends a JSON body or query through RestServiceClient with a "Altefen:"-prefixed
 * session token, and turns the JSON reply into a bean or a AltefenApiResponse. Core account calls
 * use getApiURL, while BVN, NIP settings and beneficiary calls use getNibssClientApiURL. Login
 * with saveData stores the session ID in AltefenPref that later calls read, unless a session was
 * given to the constructor. Most methods returning a response object catch failures and report
 * them inside it; the rest throw.
 */
package com.altefen.services;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.altefen.bean.BasicCustomerInfo;
import com.altefen.bean.Beneficiary;
import com.altefen.bean.BvnValidationResponse;
import com.altefen.bean.DepositAccount;
import com.altefen.bean.LightWeightAccountInfo;
import com.altefen.bean.LoginResponse;
import com.altefen.bean.MyAccountBean;
import com.altefen.bean.NameValuePair;
import com.altefen.bean.NibssSetting;
import com.altefen.bean.AltefenApiResponse;
import com.altefen.bean.TransactionBean;
import com.altefen.bean.User;
import com.altefen.fragment.AltefenPref;
import com.altefen.rest.RestServiceClient;
import com.altefen.tools.Common;
import com.altefen.tools.Utils;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class AltefenService {

    private RestServiceClient restClient;
    private AltefenPref altefenPref;
    /**
     * Optional session override. When null or empty, getSession falls back to the value Login
     * stored in AltefenPref.
     */
    private String session = null;

    /**
     * A non-empty _session takes precedence over AltefenPref for every call that goes through
     * getSession.
     */
    public AltefenService(AltefenPref _altefenPref, RestServiceClient _restClient, String _session) {
        restClient = _restClient;
        altefenPref = _altefenPref;
        session = _session;
    }

    /**
     * Leaves session null, so each getSession call reads the current value from AltefenPref.
     */
    public AltefenService(AltefenPref _altefenPref, RestServiceClient _restClient) {
        restClient = _restClient;
        altefenPref = _altefenPref;
    }

    /**
     * Read on each call rather than cached, so a later Login that stores a new session in
     * AltefenPref is picked up. ValidateBvn, GetSettings, GetMyAccounts, ValidateAccount and
     * SearchAccount read AltefenPref directly and ignore the constructor session.
     */
    private String getSession() {
        if (Utils.isNullOrEmpty(session)) {
            return altefenPref.getSessionID();
        } else {
            return session;
        }
    }

    /**
     * Builds a reference as the formatted current time followed by prefix. Callers pass the
     * account number, so a reference for account 0123456789 is the timestamp digits with
     * 0123456789 appended.
     */
    private String getReferenceNumber(String prefix) {
        SimpleDateFormat s = new SimpleDateFormat("yyyyMMddHHmmss");
        return s.format(Calendar.getInstance().getTime()) + prefix;
    }

    /**
     * Posts a debit with fee, reference and a "Mobile:"-prefixed comment. Unlike the credit calls
     * it reads the whole reply envelope: TransactionId comes from the nested Payload object,
     * ErrorDetails is copied as-is, and the server's numeric ResponseCode is turned to text, so a
     * server code of 0 becomes "0".
     */
    public AltefenApiResponse DebitCustomer(String acctNumber, double amount, double tax, String description) {
        AltefenApiResponse response = new AltefenApiResponse();
        try {

            String sessionID = "Altefen:" + getSession();
            String url = altefenPref.getClientSetting().getApiURL()
                    + Common.urlElecFundDebit;
            JSONObject post = new JSONObject();
            post.put("AccountNumber", acctNumber);
            post.put("Amount", amount);
            post.put("Fee", tax);
            post.put("Comments", "Mobile:" + description);
            post.put("ReferenceNumber", getReferenceNumber(acctNumber));

            String postData = post.toString();

            InputStream inputStream = restClient.postBinaryToken(url, postData, sessionID);
            String responseAsString = Utils.convertStreamToString(inputStream);
            Log.i("Result ", responseAsString);

            JSONObject jsonObject = new JSONObject(responseAsString);
            // Android's org.json getString on an object value returns its JSON text, which is
            // parsed again below to reach TransactionId.
            if (!jsonObject.isNull("Payload") && jsonObject.getString("Payload") != null) {
                String payload = jsonObject.getString("Payload");
                JSONObject j = new JSONObject(payload);
                if (!j.isNull("TransactionId"))
                    response.setPayload(j.getString("TransactionId"));
            }
            if (!jsonObject.isNull("ErrorDetails") && jsonObject.getString("ErrorDetails") != null) {
                String errTxt = jsonObject.getString("ErrorDetails");
                response.setErrorDetails(errTxt);
            }
            if (!jsonObject.isNull("ResponseCode") && jsonObject.getString("ResponseCode") != null) {
                // getInt throws if ResponseCode is not numeric; that lands in the catch and yields
                // code "1".
                String code = jsonObject.getInt("ResponseCode") + "";
                response.setResponseCode(code);
            }


        } catch (Exception ex) {
            // Any network, parsing or settings failure is reported in the response rather than
            // thrown, with code "1" marking it as failed.
            response.setErrorDetails(ex.getMessage());
            response.setResponseCode("1");
        }

        return response;
    }

    /**
     * Sends paymentData exactly as the caller serialized it and returns the text from
     * Utils.getAltefenApiPayload as the payload. Code "0" is set whenever the call and the
     * extraction finish without an exception.
     */
    public AltefenApiResponse PostGenericTransaction(String paymentData) {
        AltefenApiResponse response = new AltefenApiResponse();
        try {

            String sessionID = "Altefen:" + getSession();
            String url = altefenPref.getClientSetting().getApiURL()
                    + Common.urlGenericTransaction;


            InputStream inputStream = restClient.postBinaryToken(url, paymentData, sessionID);
            String responseAsString = Utils.getAltefenApiPayload(inputStream);
            Log.i("Payload ", responseAsString);


            response.setPayload(responseAsString);
            response.setResponseCode("0");

        } catch (Exception ex) {
            response.setErrorDetails(ex.getMessage());
            response.setResponseCode("1");
        }

        return response;
    }

    /**
     * Looks up a BVN on the NIBSS client API by formatting bvnNumber into the endpoint template.
     * On success the freshly parsed object is returned, not the one created above. That one is
     * returned only on failure, carrying the exception message and status false.
     */
    public BvnValidationResponse ValidateBvn(String bvnNumber) {
        BvnValidationResponse response = new BvnValidationResponse();
        try {


            String sessionID = "Altefen:" + altefenPref.getSessionID();

            String url = altefenPref.getClientSetting().getNibssClientApiURL() + String.format(Common.urlBVNValidateSingle, bvnNumber);

            InputStream inputStream = restClient.getCommon(url, sessionID);
            String json = Utils.getNibssApiPayload(inputStream);
            Type collectionType = new TypeToken<BvnValidationResponse>() {
            }.getType();
            return Utils.getApiJsonObject(json, collectionType);

        } catch (Exception ex) {
            response.setValidationMessage(ex.getMessage());
            response.setStatus(false);
        }

        return response;
    }

    /**
     * Fetches the NIP settings list. Errors are logged and swallowed, so an empty list means
     * either no settings or a failed call.
     */
    public ArrayList<NibssSetting> GetSettings() {
        ArrayList<NibssSetting> list = new ArrayList<>();
        try {
            String sessionID = "Altefen:" + altefenPref.getSessionID();

            String url = altefenPref.getClientSetting().getNibssClientApiURL() + String.format(Common.urlNipSettings);

            InputStream inputStream = restClient.getCommon(url, sessionID);
            String json = Utils.getNibssApiPayload(inputStream);
            Type collectionType = new TypeToken<List<NibssSetting>>() {
            }.getType();
            list = Utils.getApiJsonObject(json, collectionType);

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("GetSettings: ", ex.getMessage());
        }

        return list;
    }

    /**
     * Posts a credit with fee, reference and comment. The extracted payload is parsed directly as
     * the object carrying TransactionId. Code "0" is set whenever no exception occurs, even if
     * TransactionId is absent and the payload stays unset.
     */
    public AltefenApiResponse CreditCustomer(String acctNumber, double amount, double tax, String description) {
        AltefenApiResponse response = new AltefenApiResponse();
        try {

            String sessionID = "Altefen:" + getSession();
            String url = altefenPref.getClientSetting().getApiURL()
                    + Common.urlElecFundCredit;
            JSONObject post = new JSONObject();
            post.put("AccountNumber", acctNumber);
            post.put("Amount", amount);
            post.put("Fee", tax);
            post.put("ReferenceNumber", getReferenceNumber(acctNumber));
            post.put("Comments", "Mobile:" + description);
            // Added only for agent logins; for other logins the field is omitted rather than sent
            // as false.
            if (altefenPref.isLoginAgent())
                post.put("IsMobileAgent", true);

            String postData = post.toString();

            InputStream inputStream = restClient.postBinaryToken(url, postData, sessionID);

            String responseAsString = Utils.getAltefenApiPayload(inputStream);
            Log.i("Payload ", responseAsString);


            JSONObject jsonObject = new JSONObject(responseAsString);
            if (!jsonObject.isNull("TransactionId"))
                response.setPayload(jsonObject.getString("TransactionId"));
            response.setResponseCode("0");

        } catch (Exception ex) {
            response.setErrorDetails(ex.getMessage());
            response.setResponseCode("1");
        }

        return response;
    }

    /**
     * Serializes the account info with Gson and posts it. Returns the Payload parsed as a
     * NameValuePair. When Payload is missing it throws with the server's ErrorDetails, and it
     * returns null if both are missing.
     */
    public NameValuePair CreateAccount(LightWeightAccountInfo info) throws Exception {

        String sessionID = "Altefen:" + getSession();
        String url = altefenPref.getClientSetting().getApiURL()
                + Common.urlCreateAccount;
        Gson gson = new Gson();

        String postData = gson.toJson(info);

        InputStream inputStream = restClient.postBinaryToken(url, postData, sessionID);

        String responseAsString = Utils.convertStreamToString(inputStream);
        Log.i("Account Info ", responseAsString);


        JSONObject jsonObject = new JSONObject(responseAsString);
        NameValuePair v;
        if (!jsonObject.isNull("Payload") && jsonObject.getString("Payload") != null) {
            v = gson.fromJson(jsonObject.getString("Payload"), NameValuePair.class);
        } else {
            v = null;
            if (!jsonObject.isNull("ErrorDetails") && jsonObject.getString("ErrorDetails") != null) {
                throw new Exception(jsonObject.getString("ErrorDetails"));
            }
        }
        return v;
    }

    /**
     * Credits the GL account configured as _3LineGLAccountNumber with the total amount. Unlike
     * CreditCustomer it sends no Fee, ReferenceNumber or IsMobileAgent, and it prefixes the
     * comment with "Mobile Transfer:".
     */
    public AltefenApiResponse Credit3Line(double totalAmount, String comment) {
        AltefenApiResponse response = new AltefenApiResponse();
        try {
            String _3LineAcct = altefenPref.getClientSetting().get_3LineGLAccountNumber();
            String sessionID = "Altefen:" + getSession();
            String url = altefenPref.getClientSetting().getApiURL()
                    + Common.urlElecFundCredit;
            JSONObject post = new JSONObject();
            post.put("AccountNumber", _3LineAcct);
            post.put("Amount", totalAmount);
            post.put("Comments", "Mobile Transfer:" + comment);

            String postData = post.toString();

            InputStream inputStream = restClient.postBinaryToken(url, postData, sessionID);

            String responseAsString = Utils.getAltefenApiPayload(inputStream);
            Log.i("Payload ", responseAsString);


            JSONObject jsonObject = new JSONObject(responseAsString);
            if (!jsonObject.isNull("TransactionId"))
                response.setPayload(jsonObject.getString("TransactionId"));
            response.setResponseCode("0");

        } catch (Exception ex) {
            response.setErrorDetails(ex.getMessage());
            response.setResponseCode("1");
        }

        return response;
    }

    /**
     * An empty or null acctNumber selects the caller's own info endpoint; otherwise the number is
     * formatted into the customer endpoint template. A non-empty ErrorDetails is thrown even when
     * a Payload was parsed.
     */
    public BasicCustomerInfo GetCustomerBasicInfo(String acctNumber) throws Exception {
        BasicCustomerInfo basicCustomerInfo = null;
        try {

            String sessionID = "Altefen:" + getSession();
            String url = altefenPref.getClientSetting().getApiURL();

            if (Utils.isNullOrEmpty(acctNumber)) {
                url += Common.urlCustomerMyBasicInfo;
            } else {
                url += String.format(Common.urlCustomerBasicInfo, acctNumber);
            }

            InputStream inputStream = restClient.getCommon(url, sessionID);

            String responseAsString = Utils.convertStreamToString(inputStream);
            Log.i("MyBasicInfo  ", responseAsString);

            JSONObject jsonObject = new JSONObject(responseAsString);

            if (!jsonObject.isNull("Payload") && jsonObject.getString("Payload") != null) {
                String payload = jsonObject.getString("Payload");

                Gson gson = new Gson();
                basicCustomerInfo = gson.fromJson(payload, BasicCustomerInfo.class);

            }
            if (!jsonObject.isNull("ErrorDetails") && jsonObject.getString("ErrorDetails") != null) {
                String errorDetails = jsonObject.getString("ErrorDetails");

                if (!Utils.isNullOrEmpty(errorDetails)) {
                    throw new Exception(errorDetails);
                }
            }


        } catch (Exception ex) {
            // Every failure, including the server's own ErrorDetails, is rethrown as a plain
            // Exception that keeps only the message, so callers lose the original type and stack
            // trace.
            throw new Exception(ex.getMessage());
        }

        return basicCustomerInfo;
    }

    /**
     * Parses the Payload into a TransactionBean. If Gson left TargetAccount or User null, each is
     * parsed again from its own field of the payload. getString throws when that field is absent
     * from the payload, so this method then fails. A non-empty ErrorDetails is thrown even after a
     * successful parse.
     */
    public TransactionBean GetTransaction(int transactionId) throws Exception {
        TransactionBean transactionBean = null;


        String sessionID = "Altefen:" + getSession();
        String url = altefenPref.getClientSetting().getApiURL() + String.format(Common.urlGetTransaction, transactionId);

        InputStream inputStream = restClient.getCommon(url, sessionID);

        String responseAsString = Utils.convertStreamToString(inputStream);
        Log.i("Result  ", responseAsString);

        JSONObject jsonObject = new JSONObject(responseAsString);

        if (!jsonObject.isNull("Payload") && jsonObject.getString("Payload") != null) {
            String payload = jsonObject.getString("Payload");

            Gson gson = new Gson();

            transactionBean = gson.fromJson(payload, TransactionBean.class);
            if (transactionBean.getTargetAccount() == null) {
                transactionBean.setTargetAccount(gson.fromJson(new JSONObject(payload).getString("TargetAccount"), DepositAccount.class));
            }

            if (transactionBean.getUser() == null) {
                transactionBean.setUser(gson.fromJson(new JSONObject(payload).getString("User"), User.class));
            }
        }
        if (!jsonObject.isNull("ErrorDetails") && jsonObject.getString("ErrorDetails") != null) {
            String errorDetails = jsonObject.getString("ErrorDetails");

            if (!Utils.isNullOrEmpty(errorDetails)) {
                throw new Exception(errorDetails);
            }
        }


        return transactionBean;
    }

    public ArrayList<MyAccountBean> GetMyAccounts(boolean onlyDeposits) throws Exception {

        ArrayList<MyAccountBean> myAccountBeans;
        String sessionID = "Altefen:" + altefenPref.getSessionID();

        // The boolean is written into the query as text, giving for example "?onlyDeposits=true"
        // or "?onlyDeposits=false".
        String url = altefenPref.getClientSetting().getApiURL() + "/api/account/list?onlyDeposits=" + onlyDeposits;
        InputStream inputStream = restClient.getCommon(url, sessionID);
        String json = Utils.getAltefenApiPayload(inputStream);

        Gson gson = new Gson();

        Type collectionType = new TypeToken<List<MyAccountBean>>() {
        }.getType();
        myAccountBeans = gson.fromJson(json, collectionType);

        return myAccountBeans;
    }

    /**
     * The account number is appended to the endpoint without URL encoding, unlike in
     * SearchAccount.
     */
    public MyAccountBean ValidateAccount(String acctNumber) throws Exception {
        MyAccountBean accountBean;
        String sessionID = "Altefen:" + altefenPref.getSessionID();

        String url = altefenPref.getClientSetting().getApiURL() + Common.urlValidateAccountNumber + acctNumber;
        InputStream inputStream = restClient.getCommon(url, sessionID);

        String json = Utils.getAltefenApiPayload(inputStream);
        Gson gson = new Gson();

        Type collectionType = new TypeToken<MyAccountBean>() {
        }.getType();
        accountBean = gson.fromJson(json, collectionType);

        return accountBean;
    }

    /**
     * URLEncodedUtils turns the single pair into "AccountNumber=" followed by the encoded number,
     * which is appended directly to the endpoint; no "?" or "&" is added here.
     */
    public ArrayList<MyAccountBean> SearchAccount(String acctNumber) throws Exception {
        ArrayList<MyAccountBean> myAccountBeans;
        String sessionID = "Altefen:" + altefenPref.getSessionID();

        String url = altefenPref.getClientSetting().getApiURL();
        url += Common.urlAccountSearch;
        List<BasicNameValuePair> pairs = new LinkedList<>();
        pairs.add(new BasicNameValuePair("AccountNumber", acctNumber));
        String paramString = URLEncodedUtils.format(pairs, "utf-8");
        url += paramString;
        InputStream inputStream = restClient.getCommon(url, sessionID);

        String json = Utils.getAltefenApiPayload(inputStream);
        Gson gson = new Gson();

        Type collectionType = new TypeToken<List<MyAccountBean>>() {
        }.getType();
        myAccountBeans = gson.fromJson(json, collectionType);

        return myAccountBeans;
    }

    /**
     * Posts the credentials through postBinary2 without a session token. The branch is saved to
     * AltefenPref before the request, so it changes even if login fails. With saveData, the
     * returned session, customer, person and name details are stored for later calls. A reply with
     * neither Payload nor ErrorDetails returns an empty LoginResponse.
     */
    public LoginResponse Login(String username, String password, int branchID, int appMode, boolean saveData) throws Exception {
        LoginResponse loginResponse = new LoginResponse();
        String url = altefenPref.getClientSetting().getApiURL()
                + Common.urlLogin;

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("Username", username);
        jsonObject.put("Password", password);
        jsonObject.put("AppMode", appMode);
        jsonObject.put("BranchId", branchID);

        String postData = jsonObject.toString();

        altefenPref.setBranch(branchID);
        InputStream inputStream = restClient.postBinary2(url, postData);
        String responseAsString = Utils.convertStreamToString(inputStream);

        JSONObject jsonData = new JSONObject(responseAsString);
        if (!jsonData.isNull("Payload") && jsonData.getString("Payload") != null) {


            Gson gson = new Gson();
            loginResponse = gson.fromJson(jsonData.getString("Payload"), LoginResponse.class);

            if (saveData) {
                altefenPref.setSessionID(loginResponse.getSessionId());
                altefenPref.setCustomerID(loginResponse.getCustomerId());

                String firstName = loginResponse.getFirstName();
                String lastName = loginResponse.getLastName();
                // The alias is the first name plus the upper-cased initial of the last name, so
                // Jane and doe give "Jane D."; with no last name it is the first name alone.
                String alias = firstName;

                if (!Utils.isNullOrEmpty(lastName)) {

                    alias = firstName + " " + lastName.substring(0, 1).toUpperCase() + ".";
                }

                altefenPref.setFullname(loginResponse.getFirstName() + " " + loginResponse.getLastName());
                altefenPref.setLoginName(alias);
                altefenPref.setPersonID(loginResponse.getPersonId());
            }
        } else {
            if (!jsonData.isNull("ErrorDetails") && jsonData.getString("ErrorDetails") != null) {
                String errTxt = jsonData.getString("ErrorDetails");
                throw new Exception(errTxt);
            }
        }

        return loginResponse;
    }

    /**
     * Succeeds silently unless the reply has a non-null ErrorDetails, which is thrown even when
     * empty; no other part of the reply is read.
     */
    public void ChangePasswrod(String newPassword, String currentPassword) throws Exception {

        String url = altefenPref.getClientSetting().getApiURL()
                + Common.urlChangePassword;

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("NewPassword", newPassword);
        jsonObject.put("CurrentPassword", currentPassword);

        String postData = jsonObject.toString();
        String sessionID = "Altefen:" + getSession();
        InputStream is = restClient.postBinaryToken(url, postData, sessionID);
        String buffer = Utils.convertStreamToString(is);

        JSONObject jsonData = new JSONObject(buffer);
        if (!jsonData.isNull("ErrorDetails") && jsonData.getString("ErrorDetails") != null) {
            String errTxt = jsonData.getString("ErrorDetails");
            throw new Exception(errTxt);
        }

    }

    /**
     * endPoint is a format template that receives the id; if it ends in "/%d", id 7 makes the URL
     * end in "/7". The beneficiary API replies with Message and a numeric Status instead of
     * ErrorDetails and ResponseCode. Both are mapped onto the response, so ErrorDetails may hold a
     * success message.
     */
    public AltefenApiResponse GetBeneficiaryById(int beneficiaryId, String endPoint) throws Exception {
        AltefenApiResponse response = new AltefenApiResponse();
        try {

            String sessionID = "Altefen:" + getSession();
            String url = altefenPref.getClientSetting().getNibssClientApiURL() + String.format(endPoint, beneficiaryId);


            InputStream inputStream = restClient.getCommon(url, sessionID);

            String responseAsString = Utils.convertStreamToString(inputStream);
            Log.i("MyBasicInfo  ", responseAsString);

            JSONObject jsonObject = new JSONObject(responseAsString);

            if (!jsonObject.isNull("Payload") && jsonObject.getString("Payload") != null) {
                String payload = jsonObject.getString("Payload");
                response.setPayload(payload);

            }
            if (!jsonObject.isNull("Message") && jsonObject.getString("Message") != null) {
                String message = jsonObject.getString("Message");

                response.setErrorDetails(message);

            }

            if (!jsonObject.isNull("Status") && jsonObject.getString("Status") != null) {
                // A non-numeric Status makes getInt throw, which the catch turns into code "1".
                String status = jsonObject.getInt("Status") + "";
                response.setResponseCode(status);
            }


        } catch (Exception ex) {
            response.setErrorDetails(ex.getMessage());
            response.setResponseCode("1");
        }

        return response;
    }

    /**
     * Posts the Gson-serialized beneficiary and maps Payload, Message and Status onto the response
     * the same way as GetBeneficiaryById.
     */
    public AltefenApiResponse CreateBeneficiary(Beneficiary beneficiary) throws Exception {
        AltefenApiResponse response = new AltefenApiResponse();
        try {

            String sessionID = "Altefen:" + getSession();
            String url = altefenPref.getClientSetting().getNibssClientApiURL()
                    + Common.urlBeneficiaryPostOrPut;
            Gson gson = new Gson();
            String postData = gson.toJson(beneficiary);

            InputStream inputStream = restClient.postBinaryToken(url, postData, sessionID);

            String responseAsString = Utils.convertStreamToString(inputStream);
            Log.i("Beneficiary Info ", responseAsString);


            JSONObject jsonObject = new JSONObject(responseAsString);


            if (!jsonObject.isNull("Payload") && jsonObject.getString("Payload") != null) {
                String payload = jsonObject.getString("Payload");
                response.setPayload(payload);

            }
            if (!jsonObject.isNull("Message") && jsonObject.getString("Message") != null) {
                String message = jsonObject.getString("Message");

                response.setErrorDetails(message);

            }

            if (!jsonObject.isNull("Status") && jsonObject.getString("Status") != null) {
                String status = jsonObject.getInt("Status") + "";
                response.setResponseCode(status);
            }

        } catch (Exception ex) {
            response.setErrorDetails(ex.getMessage());
            response.setResponseCode("1");
        }

        return response;
    }

    /**
     * Uses the same endpoint and reply mapping as CreateBeneficiary, but sends the request through
     * putBinaryJson instead of a post.
     */
    public AltefenApiResponse UpdateBeneficiary(Beneficiary beneficiary) throws Exception {
        AltefenApiResponse response = new AltefenApiResponse();
        try {

            String sessionID = "Altefen:" + getSession();
            String url = altefenPref.getClientSetting().getNibssClientApiURL()
                    + Common.urlBeneficiaryPostOrPut;
            Gson gson = new Gson();
            String postData = gson.toJson(beneficiary);

            InputStream inputStream = restClient.putBinaryJson(url, postData, sessionID);

            String responseAsString = Utils.convertStreamToString(inputStream);
            Log.i("Beneficiary Info ", responseAsString);


            JSONObject jsonObject = new JSONObject(responseAsString);


            if (!jsonObject.isNull("Payload") && jsonObject.getString("Payload") != null) {
                String payload = jsonObject.getString("Payload");
                response.setPayload(payload);

            }
            if (!jsonObject.isNull("Message") && jsonObject.getString("Message") != null) {
                String message = jsonObject.getString("Message");

                response.setErrorDetails(message);

            }

            if (!jsonObject.isNull("Status") && jsonObject.getString("Status") != null) {
                String status = jsonObject.getInt("Status") + "";
                response.setResponseCode(status);
            }

        } catch (Exception ex) {
            response.setErrorDetails(ex.getMessage());
            response.setResponseCode("1");
        }

        return response;
    }
}
