/*
 * Carries the fields of a bill payment: biller id, main and per-item payment codes, contact phone
 * and email, originator account number and name, customer id, an extra customer field and an
 * amount. Every value except BillerId and Amount is a String, including IsAllAmountNotFixed, whose
 * text is stored without any parsing. Amount is a boxed Double that stays null until it is set,
 * while BillerId defaults to 0.
 */
package com.altefen.bean;

public class BillPayment {

    private int BillerId;
    /**
     * One declaration covers nine private String fields, and each one stays null until its setter
     * runs.
     */
    private String
            MainPaymentCode,
            Phone,
            Email,
            OriginatorAccountNumber,
            OriginatorAccountName,
            IsAllAmountNotFixed,
            CustomerId,
            PaymentCode,
            CustomerField1;

    /**
     * Boxed, so getAmount can return null, and unboxing that value into a double throws
     * NullPointerException.
     */
    private Double Amount;

    public String getCustomerField1() {
        return CustomerField1;
    }

    public void setCustomerField1(String customerField1) {
        CustomerField1 = customerField1;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public int getBillerId() {
        return BillerId;
    }

    public void setBillerId(int billerId) {
        BillerId = billerId;
    }

    public String getMainPaymentCode() {
        return MainPaymentCode;
    }

    public void setMainPaymentCode(String mainPaymentCode) {
        MainPaymentCode = mainPaymentCode;
    }

    public String getOriginatorAccountNumber() {
        return OriginatorAccountNumber;
    }

    public void setOriginatorAccountNumber(String originatorAccountNumber) {
        OriginatorAccountNumber = originatorAccountNumber;
    }

    public String getOriginatorAccountName() {
        return OriginatorAccountName;
    }

    public void setOriginatorAccountName(String originatorAccountName) {
        OriginatorAccountName = originatorAccountName;
    }

    /**
     * Returns the flag as raw text; this class never converts it to a boolean.
     */
    public String getIsAllAmountNotFixed() {
        return IsAllAmountNotFixed;
    }

    public void setIsAllAmountNotFixed(String isAllAmountNotFixed) {
        IsAllAmountNotFixed = isAllAmountNotFixed;
    }

    public String getCustomerId() {
        return CustomerId;
    }

    public void setCustomerId(String customerId) {
        CustomerId = customerId;
    }

    public String getPaymentCode() {
        return PaymentCode;
    }

    public void setPaymentCode(String paymentCode) {
        PaymentCode = paymentCode;
    }

    public Double getAmount() {
        return Amount;
    }

    public void setAmount(Double amount) {
        Amount = amount;
    }

}
