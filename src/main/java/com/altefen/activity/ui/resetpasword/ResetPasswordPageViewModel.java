/*
 * Shared state of the password-reset wizard: ResetPasswordFragment stores the account number, the
 * customer it belongs to and that customer's secret question; VerifySecretQuestionFragment shows
 * the question and sends the answer with the customer id. Clear empties it when the wizard starts.
 */
package com.altefen.activity.ui.resetpasword;

import androidx.lifecycle.ViewModel;

public class ResetPasswordPageViewModel extends ViewModel {

    private String acountNumber;
    private int customerId;
    private String secretQuestion;

    public void Clear() {
        acountNumber = null;
        customerId = 0;
        secretQuestion = null;
    }

    public void setAcountNumber(String acountNumber) {
        this.acountNumber = acountNumber;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public String getSecretQuestion() {
        return secretQuestion;
    }

    public void setSecretQuestion(String secretQuestion) {
        this.secretQuestion = secretQuestion;
    }
}
