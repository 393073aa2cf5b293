/*
 * Holds one client's configuration: service URLs, contact details, logo scaling, a long run of
 * boolean feature switches, sign-up options and several id lists. Every field is private with a
 * plain getter and setter. No constructor is declared and nothing is validated, so each value
 * stays at its Java default (null, false, 0 or 0.0) until its setter runs. The only logic is in
 * the three list getters. They keep the raw comma-separated text as stored and parse it into a
 * fresh List<Integer> on every call.
 */
package com.altefen.bean;

import com.altefen.tools.Utils;

import java.util.ArrayList;
import java.util.List;

public class ClientSetting {

    private String apiURL;
    private String customerCareLine;
    private String nibssClientApiURL;
    /**
     * Scale factors for the logo on each axis are set independently, so setting only one leaves
     * the other at 0.0f.
     */
    private float logoScaleX;
    private float logoScaleY;
    private boolean useNIBSSClient;
    /**
     * The switches mix two senses: disable… fields sit beside enable…, allow…, show… and use…
     * fields. All start false, so a setter that is never called means "not disabled" for some
     * switches and "not enabled" for others.
     */
    private boolean disableOutBoundTransfer;
    private boolean disableAgentOutBoundTransfer;
    private boolean disableAirtime;
    private boolean disablePaybill;
    private boolean isOnPlayStore;
    private boolean enableCreateLoan;
    private boolean enableReceiptPrinting;
    private boolean allowCustomerSubAccount;
    private boolean requiredBVNToSignUp;
    /**
     * A single offering id is kept as an int here, unlike subAccountOfferrings,
     * investmentOfferrings and defaultLoanOfferings, which hold comma-separated text.
     */
    private int signUpOfferring;
    /**
     * A Java identifier cannot begin with a digit, hence the leading underscore; its accessors
     * carry the same underscore.
     */
    private String _3LineGLAccountNumber;
    private boolean disableAgentWithdrawal;
    private boolean allowPINonSignup;
    private boolean useSlider;
    private boolean showOriginatingOfficerOnSignUp;
    private boolean allowTemporarypassword;
    private String nyenweziServiceUrl;
    private boolean allowSigningUpOnCientMode;
    /**
     * Raw comma-separated text such as "4, 9 ,15", parsed only when getSubAccountOfferrings is
     * called.
     */
    private String subAccountOfferrings;
    private String signUpUserID;
    private String signUpUserPwd;
    private String signUpBonusDebitGL;
    /**
     * Unlike the int and float fields, the bonus is a double, so it can hold fractional amounts
     * such as 250.5; it is 0.0 until set.
     */
    private double signUpBonus;
    private String customerCareEmail;
    private boolean showInvestmentButton;
    private boolean onlyDeposits;
    private String investmentOfferrings;
    private String defaultLoanOfferings;
    private String paystackPublicKey;
    /**
     * Kept as one String and returned untouched; unlike the offering lists it is never split, so
     * any separator inside it is for the caller to handle.
     */
    private String loanAlertEmails;
    private boolean validateBVN;
    private boolean enableStanbicController;
    private boolean showBeneficiary;


    // CUSTOM KEYS
    private String magtiponPrimaryKey;
    private String magtiponSecondaryKey;
    private String magtiponUsername;

    public String getMagtiponUsername() {
        return magtiponUsername;
    }

    public void setMagtiponUsername(String magtiponUsername) {
        this.magtiponUsername = magtiponUsername;
    }

    public String getMagtiponPrimaryKey() {
        return magtiponPrimaryKey;
    }

    public void setMagtiponPrimaryKey(String magtiponPrimaryKey) {
        this.magtiponPrimaryKey = magtiponPrimaryKey;
    }

    public String getMagtiponSecondaryKey() {
        return magtiponSecondaryKey;
    }

    public void setMagtiponSecondaryKey(String magtiponSecondaryKey) {
        this.magtiponSecondaryKey = magtiponSecondaryKey;
    }


    public String get_3LineGLAccountNumber() {
        return _3LineGLAccountNumber;
    }

    public void set_3LineGLAccountNumber(String _3LineGLAccountNumber) {
        this._3LineGLAccountNumber = _3LineGLAccountNumber;
    }

    public boolean getDisableAgentOutBoundTransfer() {
        return disableAgentOutBoundTransfer;
    }

    public void setDisableAgentOutBoundTransfer(boolean disableAgentOutBoundTransfer) {
        this.disableAgentOutBoundTransfer = disableAgentOutBoundTransfer;
    }

    public boolean getDisableAgentWithdrawal() {
        return disableAgentWithdrawal;
    }

    public void setDisableAgentWithdrawal(boolean disableAgentWithdrawal) {
        this.disableAgentWithdrawal = disableAgentWithdrawal;
    }

    public String getApiURL() {
        return apiURL;
    }

    public void setApiURL(String apiURL) {
        this.apiURL = apiURL;
    }

    public String getCustomerCareLine() {
        return customerCareLine;
    }

    public void setCustomerCareLine(String customerCareLine) {
        this.customerCareLine = customerCareLine;
    }

    public float getLogoScaleX() {
        return logoScaleX;
    }

    public void setLogoScaleX(float logoScaleX) {
        this.logoScaleX = logoScaleX;
    }

    public float getLogoScaleY() {
        return logoScaleY;
    }

    public void setLogoScaleY(float logoScaleY) {
        this.logoScaleY = logoScaleY;
    }

    public boolean getUseNIBSSClient() {
        return useNIBSSClient;
    }

    public void setUseNIBSSClient(boolean useNIBSSClient) {
        this.useNIBSSClient = useNIBSSClient;
    }

    public boolean getDisableOutBoundTransfer() {
        return disableOutBoundTransfer;
    }

    public void setDisableOutBoundTransfer(boolean disableOutBoundTransfer) {
        this.disableOutBoundTransfer = disableOutBoundTransfer;
    }

    public boolean getDisableAirtime() {
        return disableAirtime;
    }

    public void setDisableAirtime(boolean disableAirtime) {
        this.disableAirtime = disableAirtime;
    }

    public boolean getDisablePaybill() {
        return disablePaybill;
    }

    public void setDisablePaybill(boolean disablePaybill) {
        this.disablePaybill = disablePaybill;
    }

    public String getNibssClientApiURL() {
        return nibssClientApiURL;
    }

    public void setNibssClientApiURL(String nibssClientApiURL) {
        this.nibssClientApiURL = nibssClientApiURL;
    }

    /**
     * The field itself is named isOnPlayStore, so its accessors become setIsOnPlayStore and
     * getIsOnPlayStore rather than an is-prefixed reader.
     */
    public void setIsOnPlayStore(boolean isOnPlayStore) {
        this.isOnPlayStore = isOnPlayStore;
    }

    public boolean getIsOnPlayStore() {
        return isOnPlayStore;
    }

    public void setEnableCreateLoan(boolean enableCreateLoan) {
        this.enableCreateLoan = enableCreateLoan;
    }

    public boolean getEnableCreateLoan() {
        return enableCreateLoan;
    }

    public void setEnableReceiptPrinting(boolean enableReceiptPrinting) {
        this.enableReceiptPrinting = enableReceiptPrinting;
    }

    public boolean getEnableReceiptPrinting() {
        return enableReceiptPrinting;
    }

    public void setAllowCustomerSubAccount(boolean allowCustomerSubAccount) {
        this.allowCustomerSubAccount = allowCustomerSubAccount;
    }

    public boolean getAllowCustomerSubAccount() {
        return allowCustomerSubAccount;
    }

    public boolean getRequiredBVNToSignUp() {
        return requiredBVNToSignUp;
    }

    public void setRequiredBVNToSignUp(boolean requiredBVNToSignUp) {
        this.requiredBVNToSignUp = requiredBVNToSignUp;
    }

    public int getSignUpOfferring() {
        return signUpOfferring;
    }

    public void setSignUpOfferring(int signUpOfferring) {
        this.signUpOfferring = signUpOfferring;
    }

    /**
     * A lowercase s follows the prefix, so these two accessors are spelled getsignUpUserID and
     * setsignUpUserID, not getSignUpUserID; code calling them must use that exact spelling.
     */
    public String getsignUpUserID() {
        return signUpUserID;
    }

    public void setsignUpUserID(String signUpUserID) {
        this.signUpUserID = signUpUserID;
    }

    public String getsignUpUserPwd() {
        return signUpUserPwd;
    }

    public void setsignUpUserPwd(String signUpUserPwd) {
        this.signUpUserPwd = signUpUserPwd;
    }

    public boolean getAllowPINonSignup() {
        return allowPINonSignup;
    }

    public void setAllowPINonSignup(boolean allowPINonSignup) {
        this.allowPINonSignup = allowPINonSignup;
    }

    /**
     * From here on most boolean accessors use the is prefix where earlier ones used get. Both
     * forms count as boolean readers under the JavaBeans naming convention, but callers must use
     * the name each field actually has.
     */
    public boolean isUseSlider() {
        return useSlider;
    }

    public void setUseSlider(boolean useSlider) {
        this.useSlider = useSlider;
    }

    public boolean isShowOriginatingOfficerOnSignUp() {
        return showOriginatingOfficerOnSignUp;
    }

    public void setShowOriginatingOfficerOnSignUp(boolean showOriginatingOfficerOnSignUp) {
        this.showOriginatingOfficerOnSignUp = showOriginatingOfficerOnSignUp;
    }

    public boolean isAllowTemporarypassword() {
        return allowTemporarypassword;
    }

    public void setAllowTemporarypassword(boolean allowTemporarypassword) {
        this.allowTemporarypassword = allowTemporarypassword;
    }

    public String getNyenweziServiceUrl() {
        return nyenweziServiceUrl;
    }

    public void setNyenweziServiceUrl(String nyenweziServiceUrl) {
        this.nyenweziServiceUrl = nyenweziServiceUrl;
    }

    public boolean isAllowSigningUpOnCientMode() {
        return allowSigningUpOnCientMode;
    }

    public void setAllowSigningUpOnCientMode(boolean allowSigningUpOnCientMode) {
        this.allowSigningUpOnCientMode = allowSigningUpOnCientMode;
    }

    /**
     * Parses subAccountOfferrings on each call by splitting on commas and trimming each piece.
     * Pieces that Utils.isNullOrEmpty rejects are skipped, and the rest go through
     * Integer.parseInt in their original order. Example: "4, 9 ,15," splits into "4", " 9 ", "15",
     * because String.split drops the trailing empty piece, and the result is [4, 9, 15].
     * Duplicates are kept as they appear.
     */
    public List<Integer> getSubAccountOfferrings() {
        // A new list is built every time, so a caller that adds to or clears it changes neither
        // the stored text nor the next result; the method never returns null.
        List<Integer> integerList = new ArrayList<>();
        // When Utils.isNullOrEmpty rejects the stored text, the loop is skipped and the empty list
        // is returned.
        if (!Utils.isNullOrEmpty(subAccountOfferrings)) {
            for (String str: subAccountOfferrings.split(",")){
                // Trimming lets spaces around commas through; Integer.parseInt by itself would
                // throw on " 9".
                str = str.trim();
                // A piece that is not a valid int, such as "x" or "9.5", or one outside the int
                // range, makes Integer.parseInt throw NumberFormatException out of this getter,
                // and no partial list is returned.
                if (!Utils.isNullOrEmpty(str))
                    integerList.add(Integer.parseInt(str));
            }
        }
        return integerList;
    }

    /**
     * Stores the text unchecked, so a bad entry only shows up as an exception when the matching
     * getter parses it.
     */
    public void setSubAccountOfferrings(String subAccountOfferrings) {
        this.subAccountOfferrings = subAccountOfferrings;
    }

    public String getSignUpBonusDebitGL() {
        return signUpBonusDebitGL;
    }

    public void setSignUpBonusDebitGL(String signUpBonusDebitGL) {
        this.signUpBonusDebitGL = signUpBonusDebitGL;
    }

    public double getSignUpBonus() {
        return signUpBonus;
    }

    public void setSignUpBonus(double signUpBonus) {
        this.signUpBonus = signUpBonus;
    }

    public String getCustomerCareEmail() {
        return customerCareEmail;
    }

    public void setCustomerCareEmail(String customerCareEmail) {
        this.customerCareEmail = customerCareEmail;
    }

    public boolean isShowInvestmentButton() {
        return showInvestmentButton;
    }

    public void setShowInvestmentButton(boolean showInvestmentButton) {
        this.showInvestmentButton = showInvestmentButton;
    }

    /**
     * Same parsing as getSubAccountOfferrings, applied to investmentOfferrings: "1,2" gives
     * [1, 2], and unset text gives an empty list.
     */
    public List<Integer> getInvestmentOfferrings() {
        List<Integer> integerList = new ArrayList<>();
        if (!Utils.isNullOrEmpty(investmentOfferrings)) {
            for (String str: investmentOfferrings.split(",")){
                str = str.trim();
                if (!Utils.isNullOrEmpty(str))
                    integerList.add(Integer.parseInt(str));
            }
        }
        return integerList;
    }

    public void setInvestmentOfferrings(String investmentOfferrings) {
        this.investmentOfferrings = investmentOfferrings;
    }

    /**
     * Same parsing again, for defaultLoanOfferings; a non-numeric entry throws
     * NumberFormatException here too.
     */
    public List<Integer> getDefaultLoanOfferings() {
        List<Integer> integerList = new ArrayList<>();
        if (!Utils.isNullOrEmpty(defaultLoanOfferings)) {
            for (String str: defaultLoanOfferings.split(",")){
                str = str.trim();
                if (!Utils.isNullOrEmpty(str))
                    integerList.add(Integer.parseInt(str));
            }
        }
        return integerList;
    }

    public void setDefaultLoanOfferings(String defaultLoanOfferings) {
        this.defaultLoanOfferings = defaultLoanOfferings;
    }

    public String getPaystackPublicKey() {
        return paystackPublicKey;
    }

    public void setPaystackPublicKey(String paystackPublicKey) {
        this.paystackPublicKey = paystackPublicKey;
    }

    public boolean isValidateBVN() {
        return validateBVN;
    }

    public void setValidateBVN(boolean validateBVN) {
        this.validateBVN = validateBVN;
    }

    public String getLoanAlertEmails() {
        return loanAlertEmails;
    }

    public void setLoanAlertEmails(String loanAlertEmails) {
        this.loanAlertEmails = loanAlertEmails;
    }

    public boolean isOnlyDeposits() {
        return onlyDeposits;
    }

    public void setOnlyDeposits(boolean onlyDeposits) {
        this.onlyDeposits = onlyDeposits;
    }

    public void setEnableStanbicController(boolean enableStanbicController) {
        this.enableStanbicController = enableStanbicController;
    }

    public boolean getEnableStanbicController() {
        return enableStanbicController;
    }

    public boolean isShowBeneficiary() {
        return showBeneficiary;
    }

    public void setShowBeneficiary(boolean showBeneficiary) {
        this.showBeneficiary = showBeneficiary;
    }


}
