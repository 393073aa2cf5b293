/*
 * Results of BaseFragment's background tasks: the SMS token sent, the e-mail alert sent, and the
 * transaction PIN checked (valid, or the error text when the check itself failed).
 */
package com.altefen.Interface;

public interface OnTaskCompleted {
    void onSMSTaskCompleted(Boolean success);

    void onEmailTaskCompleted(Boolean success);

    void onPINValidateTaskCompleted(Boolean valid, String errorDetails);
}
