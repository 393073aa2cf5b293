/*
 * Checks a BVN against the Paystack API, authenticating with a Bearer token built from the public
 * key in the client settings. The raw response body is decoded straight into
 * BvnValidationResponse, and any failure is folded into that same object rather than thrown.
 */
package com.altefen.services;

import android.util.Log;

import com.google.gson.Gson;
import com.altefen.bean.Paystack.BvnValidationResponse;
import com.altefen.fragment.AltefenPref;
import com.altefen.rest.RestServiceClient;
import com.altefen.tools.Common;
import com.altefen.tools.Utils;

import java.io.InputStream;

public final class PaystackService {
    private RestServiceClient restClient;
    private AltefenPref altefenPref;

    public PaystackService(AltefenPref altefenPref, RestServiceClient restClient){
        this.restClient = restClient;
        this.altefenPref=altefenPref;
    }

    private String getAuthorization(){
        return "Bearer " + altefenPref.getClientSetting().getPaystackPublicKey();
    }

    //validateBvn
    public BvnValidationResponse validateBvn(String bvn)  {
        BvnValidationResponse validationResponse = new BvnValidationResponse();
        try{
            String authorization = getAuthorization();
            // The BVN is substituted into the Common.urlPaystackBvnValidate format string, and the
            // result is appended to Common.urlPaystack.
            String url = Common.urlPaystack + String.format(Common.urlPaystackBvnValidate,bvn);
            Log.d("BVN Validation Req", url);

            InputStream result = restClient.getCommon(url, authorization);
            // No Status/Message/Payload envelope is unwrapped here; the body itself must match
            // BvnValidationResponse.
            String payload = Utils.convertStreamToString(result);
            Gson gson = new Gson();
            validationResponse = gson.fromJson(payload, BvnValidationResponse.class);

        } catch(Exception ex) {
            // On any exception the pre-built response is returned with status false and the
            // exception's message, so callers read the status instead of catching.
            validationResponse.setStatus(false);
            validationResponse.setMessage(ex.getMessage());
        }

        return validationResponse;
    }
}
