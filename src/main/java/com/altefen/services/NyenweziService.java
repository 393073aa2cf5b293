/*
 * Wraps the Nyenwezi HTTP API for products, purchases, payments, user email checks, broker checks
 * and settings. Each public method builds a URL from the client setting's Nyenwezi service URL and
 * sends an authorization value of "Altefen:" plus the session through RestServiceClient. It then
 * hands the response stream to getApiPayload, which unwraps a Status/Message/Payload envelope.
 * Callers either read the payload as present-or-absent for a boolean, or decode it with Gson into
 * bean types. The only state is the injected preferences, the client and an optional session that
 * overrides the stored one.
 */
package com.altefen.services;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.altefen.bean.nyenwezi.NyenweziCreatePurchase;
import com.altefen.bean.nyenwezi.NyenweziProduct;
import com.altefen.bean.nyenwezi.NyenweziPurchase;
import com.altefen.bean.nyenwezi.NyenweziSettings;
import com.altefen.fragment.AltefenPref;
import com.altefen.rest.RestServiceClient;
import com.altefen.tools.Utils;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class NyenweziService {
    private RestServiceClient restClient;
    private AltefenPref altefenPref;
    /**
     * Optional override; when null or empty, getSession falls back to the session ID stored in
     * AltefenPref on every call, so a later change to the stored session is picked up.
     */
    private String session = null;

    public NyenweziService(AltefenPref altefenPref, RestServiceClient restClient){
        this.restClient = restClient;
        this.altefenPref=altefenPref;
    }
    public NyenweziService(AltefenPref altefenPref, RestServiceClient restClient, String session){
        this.restClient = restClient;
        this.altefenPref=altefenPref;
        this.session=session;
    }

    private String getSession(){
        if(Utils.isNullOrEmpty(session))
            return altefenPref.getSessionID();
        else return session;
    }

    private String getApiPayload(InputStream inputStream) throws Exception {
        String response = Utils.convertStreamToString(inputStream);
        JSONObject responseObj = new JSONObject(response);
        Log.i("getApiPayload:", response);
        // Status is compared as text, so only an exact 200 passes; getString coerces a numeric 200
        // to "200". Any other value throws an Exception whose message is the server's Message, and
        // every caller except StoreEmail lets it propagate.
        if (!responseObj.getString("Status").equals("200"))
            throw new Exception(responseObj.getString("Message"));

        // A missing or JSON-null Payload becomes Java null; otherwise the value's text, which for
        // a nested array or object is its JSON, is returned for the caller to decode.
        return responseObj.isNull("Payload") ? null : responseObj.getString("Payload");
    }

    //Get products (plots), optionally filtered by the given availability value
    public ArrayList<NyenweziProduct> GetProducts(String isAvailable) throws Exception {
        // Every request in this class authenticates the same way: the literal prefix Altefen:
        // followed by getSession().
        String authorization = "Altefen:" + getSession();
        String serviceUrl=altefenPref.getClientSetting().getNyenweziServiceUrl();
        // With a null or empty filter the URL ends in /api/product/list/ with nothing after the
        // slash; with "true" it becomes /api/product/list/true.
        String url = serviceUrl + "/api/product/list/" + (Utils.isNullOrEmpty(isAvailable) ? "" : isAvailable);
        InputStream result = restClient.getCommon(url, authorization);
        String payload = getApiPayload(result);
        Log.i("Products ", Utils.isNullOrEmpty(payload)? "" : payload);
        Gson gson = new Gson();
        // The TypeToken keeps the List element type at runtime. Gson builds an ArrayList for a
        // List target, which is what lets the result be returned as ArrayList; a null payload
        // yields null.
        return gson.fromJson(payload, new TypeToken<List<NyenweziProduct>>(){}.getType());
    }

    //Validate email on nyenwezi server; true when no user has it yet
    public  boolean ValidateEmail(String email) throws Exception {
        String authorization = "Altefen:" + getSession();
        String serviceUrl=altefenPref.getClientSetting().getNyenweziServiceUrl();
        String url = serviceUrl + "/api/user/byemail?email="+ (email == null ? null : URLEncoder.encode(email, "UTF-8"));
        InputStream result = restClient.getCommon(url, authorization);
        String payload = getApiPayload(result);
        Log.i("UserByEmail ", Utils.isNullOrEmpty(payload)? "" : payload);
        // An empty or null payload means the server found no user with this email, so true means
        // the address is still free.
        return Utils.isNullOrEmpty(payload);
    }

    //Validate an originating officer by person id
    public  boolean ValidateOriginatingOfficer(int personId) throws Exception {
        String authorization = "Altefen:" + getSession();
        String serviceUrl=altefenPref.getClientSetting().getNyenweziServiceUrl();
        String url = serviceUrl + "/api/user/validateBroker/"+ personId;
        InputStream result = restClient.getCommon(url, authorization);
        String payload = getApiPayload(result);
        Log.i("validateBroker ", Utils.isNullOrEmpty(payload)? "" : payload);
        // This is the opposite reading to ValidateEmail: any non-empty payload counts as a valid
        // officer, and an empty or null one as not valid. A non-200 status throws instead of
        // returning false.
        return !Utils.isNullOrEmpty(payload);
    }

    //Get purchases for a particular wallet account number
    public ArrayList<NyenweziPurchase> GetPurchases(String walletAccount) throws Exception {
        String authorization = "Altefen:" + getSession();
        String serviceUrl=altefenPref.getClientSetting().getNyenweziServiceUrl();
        // The wallet account is appended to the path exactly as given, without URL encoding.
        String url = serviceUrl + "/api/Purchase/list/" + walletAccount;
        InputStream result = restClient.getCommon(url, authorization);
        String payload = getApiPayload(result);
        Log.i("Purchases ", Utils.isNullOrEmpty(payload)? "" : payload);
        Gson gson = new Gson();
        return gson.fromJson(payload, new TypeToken<List<NyenweziPurchase>>(){}.getType());
    }

    //Get a particular product (plot)
    public NyenweziProduct GetProduct(int productId) throws Exception {
        String authorization = "Altefen:" + getSession();
        String serviceUrl=altefenPref.getClientSetting().getNyenweziServiceUrl();
        String url = serviceUrl + "/api/product/"+productId;
        InputStream result = restClient.getCommon(url, authorization);
        String payload = getApiPayload(result);
        Log.i("Product ", Utils.isNullOrEmpty(payload)? "" : payload);
        Gson gson = new Gson();
        return gson.fromJson(payload, NyenweziProduct.class);
    }

    //StoreEmail
    public boolean StoreEmail(int userId, String email, String username)  {
        // Every failure, including a non-200 status raised by getApiPayload, is caught and logged,
        // so callers only ever see false. The payload content is not inspected on success.
        try{
            String authorization = "Altefen:" + getSession();
            String serviceUrl=altefenPref.getClientSetting().getNyenweziServiceUrl();
            String url = serviceUrl + "/api/user";
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("UserId", userId);
            jsonBody.put("Email", email);
            jsonBody.put("Username", username);
            // Users stored through this call are always sent as active.
            jsonBody.put("IsActive", true);

            InputStream result = restClient.postBinaryToken(url, jsonBody.toString(), authorization);
            String payload = getApiPayload(result);
            Log.i("StoreEmail_Success ", Utils.isNullOrEmpty(payload)? "" : payload);
            return true;
        } catch(Exception ex) {
            Log.e("StoreEmail_Error: ", ex.getMessage());
            return false;
        }
    }

    //GetSetting
    public NyenweziSettings GetSetting() throws Exception {
        String authorization = "Altefen:" + getSession();
        String serviceUrl=altefenPref.getClientSetting().getNyenweziServiceUrl();
        String url = serviceUrl + "/api/settings/";
        InputStream result = restClient.getCommon(url, authorization);
        String payload = getApiPayload(result);
        Log.i("Settings ", Utils.isNullOrEmpty(payload)? "" : payload);
        Gson gson = new Gson();
        return gson.fromJson(payload, NyenweziSettings.class);

    }

    //CreatePurchase
    public NyenweziPurchase CreatePurchase(NyenweziCreatePurchase createModel) throws Exception {
        NyenweziPurchase purchaseModel = new NyenweziPurchase();
        String authorization = "Altefen:" + getSession();
        String serviceUrl=altefenPref.getClientSetting().getNyenweziServiceUrl();
        String url = serviceUrl + "/api/Purchase";
        Gson gson = new Gson();
        // Gson serializes the bean using its field names as JSON keys, so the keys the server
        // receives follow NyenweziCreatePurchase's fields.
        String postString = gson.toJson(createModel);
        InputStream result = restClient.postBinaryToken(url, postString, authorization);
        String payload = getApiPayload(result);
        Log.i("Purchase ", Utils.isNullOrEmpty(payload)? "" : payload);

        // The returned purchase is whatever the server sends back in the payload; the empty
        // instance created above is replaced, and a null payload gives null.
        purchaseModel = gson.fromJson(payload, NyenweziPurchase.class);
        return purchaseModel;
    }

    //CreatePurchasePayment
    public void CreatePurchasePayment(int purchaseId, String creditTransactionRef, String debitTransactionRef, double amount) throws Exception {
        String authorization = "Altefen:" + getSession();
        String serviceUrl=altefenPref.getClientSetting().getNyenweziServiceUrl();
        String url = serviceUrl + "/api/Payment";

        JSONObject jsonBody = new JSONObject();
        // Keys here are camelCase, unlike the PascalCase keys StoreEmail sends.
        jsonBody.put("purchaseId", purchaseId);
        jsonBody.put("creditTransactionRef", creditTransactionRef);
        jsonBody.put("debitTransactionRef", debitTransactionRef);
        jsonBody.put("amount", amount);


        InputStream result = restClient.postBinaryToken(url, jsonBody.toString(), authorization);
        // Nothing is returned; a rejected payment surfaces only as the Exception thrown by
        // getApiPayload.
        String payload = getApiPayload(result);
        Log.i("PurchasePayment ", Utils.isNullOrEmpty(payload)? "" : payload);
    }
}
