/*
 * Shared constants for the app: a log tag, request codes, date patterns, currency labels and the
 * API paths that callers combine with a host and fill in with String.format. The paths are
 * relative except for the two absolute bases for the payment collector and Paystack groups. Most
 * URL fields and the two flags are public static but not final, so any code can change them and
 * every later reader sees the change.
 */
package com.altefen.tools;

@SuppressWarnings("ALL")
public final class Common {
    /**
     * The private constructor, together with the final class, means Common is never instantiated
     * and only serves as a holder for static members.
     */
    private Common() {
    }

    public static final String TAG = "Billing";

    //region User Permission / Result codes
    public static final int PERM_ALL_PERMISSIONS_RESULT = 8;
    /**
     * Request and result codes only need to differ from one another so a result callback can tell
     * which request answered. The current values 8, 5, 291, 6 and 7 are all distinct, and new
     * codes should keep it that way.
     */
    public static final int PERM_REQUEST_CAMERA = 5;
    public static final int PERM_REQUEST_READ_PHONE_STATE = 291;
    public static final int CODE_IMAGE_CAPTURE = 6;
    public static final int CODE_IMAGE_CROP = 7;
    //endregion User Permission / Result codes

    //region Bundle Keys
    public static final String KEY_ROW_STATIONLIST = "STATIONLIST";
    /**
     * The product is computed in int arithmetic and comes to 480000, which fits in an int, and is
     * then widened to long. The field is not final, so it can be reassigned at runtime.
     */
    public static long startTime = 60 * 1000 * 8;
    //endregion Bundle Keys


    //region Licensing
    public static boolean allowDeviceIMEIValidation = true;
    //endregion Licensing


    //region URL Links 
    /**
     * Add URL Here with name urlServerName in each case
     *
     */
    public static String urlCustomerBasicInfo = "/api/customer/%s/basicInfo";
    public static String urlEmail = "/api/email/send";
    /**
     * Positional specifiers let the arguments be filled in order. For example, format with "12",
     * "a" and "b" gives /api/account/12/transactionHistory/a/b.
     */
    public static String urlTransactionHistoryByAccountId = "/api/account/%1$s/transactionHistory/%2$s/%3$s";
    public static String urlTransactionHistoryByUser = "/api/transaction/byUser/%1$s/history/%2$s/%3$s";
    public static String urlTransactionHistoryByAccountNumber = "/api/transaction/%1$s/tranHistoryByNumber/%2$s/%3$s";
    public static String urlChangePassword = "/api/user/changePassword";
    public static String urlBeneficiaryPostOrPut = "/api/beneficiary";
    public static String urlSMS = "/api/sms/single";
    /**
     * %d accepts only integral arguments, so passing a String here makes String.format throw
     * IllegalFormatConversionException.
     */
    public static String urlGetBeneficiary = "/api/beneficiary/%d";
    public static String urlGetBeneficiaryByFavority = "/api/beneficiary/%d/favority";
    public static String urlBeneficiaryDeactivate = "/api/beneficiary/%d/deactivate";
    public static String urlGetBeneficiaryByCustomerId = "/api/beneficiary/%d/bycustomer";
    public static String urlLightWeightCustomer = "/api/customer/lightweight/individual";
    public static String urlLightWeightOfferingList = "/api/offering/list/lightweight";
    public static String urlCreateAccount = "/api/account/lightweight";
    public static String urlBranchList = "/api/branch/list";
    public static String urlStaffLightweight = "/api/staff/lightweightlist";
    public static String urlResetPassword = "/api/resetpassword";
    /**
     * The trailing slash means the caller appends the final path segment itself rather than
     * formatting it in.
     */
    public static String urlValidateAccountNumber = "/api/electronicFundsTransfer/validate/";
    public static String urlUpdateVersion = "/api/mobile/version";
    /**
     * This is the same path string as urlUpdateVersion, so the two requests differ only in how the
     * caller sends them.
     */
    public static String urlGetCurrentStoredVersion = "/api/mobile/version";
    public static String urlAccountName = "/api/v1/bank/";
    /**
     * The path ends in "?", so the caller must append the query parameters directly after it.
     */
    public static String urlAccountSearch = "/api/account/search?";
    public static String urlElecFundCredit = "/api/electronicFundsTransfer/credit";
    public static String urlElecFundDebit = "/api/electronicFundsTransfer/debit";
    public static String urlUpdateSecurityAnswer = "/api/customers/%1$d/updatesecret?pin=%2$s&secret=%3$s&answer=%4$s";
    public static String urlGenerateNewPassword = "/api/resetpassword/generatenewpassword";
    /**
     * This holds the same path as urlCreateAccount.
     */
    public static String urlCreateAccountLightweight = "/api/account/lightweight";
    public static String urlCreateIBankUser = "/api/user/createInbankUserForCustomer";
    public static String urlUpdateIdNumber = "/api/customer/%1$s/IdNumber/%2$s";
    public static String urlGetNibssCustomer = "/api/customers/%d";
    public static String urlBankName_Logo = "/api/metadata/bankData";
    public static String urlUpdateTransactionPin = "/api/customers/%1$d/changeTransactionPin?oldPin=%2$s&newPin=%3$s";
    public static String urlPINValidate = "/api/customers/%1$d/validatePin?pin=%2$s";
    public static String urlApproveAccount = "/api/account/deposit/approval/post";
    public static String urlApproveAccountSetAmount = "/api/account/deposit/approval/setamount";
    public static String urlInterSwichiller = "/api/interswitch/Biller";
    public static String urlInterSwichBillers = "/api/interswitch/billers?IsAirTime=%1$s";
    public static String urlInterSwichValidate = "/api/interswitch/ValidateCustomerId?customerId=%1$s&paymentCode=%2$s";
    public static String urlFundsTransfer = "/api/v1/transaction/fundstransfer";
    public static String urlPayment = "/api/v1/transaction/payment";
    public static String urlMobileErrorLog = "/api/mobile/log/error";
    public static String urlMobileMessageLog = "/api/mobile/log/message";
    public static String urlBVNValidateSingle = "/api/bvn/validate/single?bvn=%1$s";
    public static String urlNipBanks = "/api/nip/bankList";
    public static String urlNipValidate = "/api/nip/validate?accountNumber=%1$s&bankCode=%2$s";
    public static String urlNipFundTransfer = "/api/nip/FundTransfer";
    public static String urlCustomerMyBasicInfo = "/api/customer/myBasicInfo";
    public static String urlGetTransaction = "/api/transaction/%d";
    public static String urlLogin = "/api/Login";
    public static String urlGenericTransaction = "/api/transaction/genericTransaction";
    public static String urlElectFundReversal = "/api/electronicFundsTransfer/reverse/";


    //region Payment Collector
    public static String urlMagtipon = "https://magtipon.3lineng.com";
    public static String urlServices = "/api/v1/services";
    public static String urlMagtiponTSQ = "/api/v1/transaction/";
    public static String urlMagtiponFee = "/api/v1/services/fee?serviceCode=%1$s&amount=%2$s";


    //endregion Payment Collector

    //region NiP
    public static String urlNipSettings = "/api/settings";


    //endregion NiP

    //region Paystack
    public static String urlPaystack = "https://api.paystack.co/";
    public static String urlPaystackBvnValidate = "bank/resolve_bvn/%1$s";


    //endregion Paystack

    //endregion URL Links

    public static final int AUTO_SCROLL_THRESHOLD_IN_MILLI = 1700;


    //region Formats
    public static final String SERVER_DATE_FORMAT = "yyyy-MM-dd";
    public static final String DEFAULT_DATE_DISPLAY_FORMAT = "dd/MM/yyyy";
    //endregion Formats

    public static final String CURRENCY_NGR = "N";
    public static final String CURRENCY_NGR_LONG = "NGR";

    /**
     * The %s is filled by String.format with a single string argument.
     */
    public static final String USER_AGENT = "Android App %s";


}
