/*
 * Lets a customer set the secret question and answer for transactions, with a transaction PIN sent
 * alongside. save checks the form locally, then an AsyncTask sends all the values in the URL of a
 * PUT request to the NIBSS client API while a progress dialog is shown. Both success and cancel
 * close the screen with RESULT_OK. A failure shows the error and keeps the form open. The customer
 * id comes from the launching intent.
 */
package com.altefen.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.altefen.R;
import com.altefen.fragment.AltefenPref;
import com.altefen.rest.RestServiceClient;
import com.altefen.tools.Common;
import com.altefen.tools.Utils;

import java.net.URLEncoder;

public class UpdateTransSecurityQuestionAnswer extends AppCompatActivity {

    private RestServiceClient restClient;
    private AltefenPref altefenPref;
    ProgressDialog progressDialog;

    @BindView(R.id.et_scrt_question)
    EditText et_scrt_question;
    @BindView(R.id.et_scrt_answer)
    EditText et_scrt_answer;
    @BindView(R.id.et_confirm_scrt_answer)
    EditText et_confirm_scrt_answer;
    @BindView(R.id.et_transaction_pin)
    EditText et_transaction_pin;
    @BindView(R.id.bt_cancel)
    Button bt_cancel;
    @BindView(R.id.bt_save)
    Button bt_save;
    @BindView(R.id.ll_form_section)
    LinearLayout ll_form_section;

    Button bt_switch_default_section;

    Context context;
    /**
     * Read from the "customerId" extra, with 0 when the extra is absent; it goes into the request
     * URL.
     */
    private int customerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        altefenPref = new AltefenPref(this);

        String userAgent = String.format("Android App %s", Utils.getAppVersion(UpdateTransSecurityQuestionAnswer.this));
        restClient = new RestServiceClient(userAgent);

        setContentView(R.layout.activity_update_trans_security_question_answer);

        // Must come after setContentView, because the bound fields are looked up in that layout.
        ButterKnife.bind(this);

        // The launching intent must carry extras, because getExtras returns null when there are
        // none.
        customerId = getIntent().getExtras().getInt("customerId", 0);

        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user can't dismiss it while a request is running.
        progressDialog.setCancelable(false);
    }

    @OnClick(R.id.bt_cancel)
    public void cancel() {

        // Cancel also returns RESULT_OK, so the caller can't tell a cancel from a success by the
        // result code alone.
        setResult(RESULT_OK);
        finish();
    }

    @OnClick(R.id.bt_save)
    public void save() {
        String quest = Utils.getText(et_scrt_question);
        String answer = Utils.getText(et_scrt_answer);
        String confirm_scrt_answer = Utils.getText(et_confirm_scrt_answer);
        String transaction_pin = Utils.getText(et_transaction_pin);

        // The checks stop at the first failure, so only one field shows an error at a time; the
        // PIN is not checked here and may be sent empty.
        if (quest.isEmpty())
            et_scrt_question.setError("Question is required");
        else if (answer.isEmpty())
            et_scrt_answer.setError("Answer is required");
        else if (confirm_scrt_answer.isEmpty())
            et_confirm_scrt_answer.setError("Confirm Answer is required");
        else if (!answer.equals(confirm_scrt_answer))
            et_confirm_scrt_answer.setError("Confirm Answer does not match");
        else {
            hideSoftKeyboard();
            new UpdateTransactionSecurityQuestionAnswer(quest, answer, transaction_pin).execute();
        }

    }


    public void hideSoftKeyboard() {
        // getCurrentFocus is null when no view has focus, and then there is no window token to
        // hide the keyboard from.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    private class UpdateTransactionSecurityQuestionAnswer extends AsyncTask<String, Void, Boolean> {
        String errorMessage = null;
        String question;
        String answer;
        String transactionPin;

        public UpdateTransactionSecurityQuestionAnswer(String question, String answer, String transactionPin) {
            this.question = question;
            this.answer = answer;
            this.transactionPin = transactionPin;
        }

        @Override
        protected Boolean doInBackground(String... objects) {

            try {
                String sid = String.format("Altefen:%s", altefenPref.getSessionID());

                // PIN, question and answer are URL-encoded as UTF-8 because they are user text; the
                // customer id is formatted into the URL as it is.
                String url = altefenPref.getClientSetting().getNibssClientApiURL() + String.format(Common.urlUpdateSecurityAnswer, customerId, URLEncoder.encode(transactionPin, "UTF-8"), URLEncoder.encode(question, "UTF-8"), URLEncoder.encode(answer, "UTF-8"));

                // The returned payload is discarded; only whether the call throws matters, and the
                // exception's message becomes the text of the failure dialog.
                Utils.getNibssApiPayload(restClient.putBinary(url, sid, false));

            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = e.getMessage();
                return false;
            }
            return true;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Processing");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Boolean result) {

            if (progressDialog.isShowing()) {
                // hide, not dismiss, keeps the same dialog so a later save can show it again.
                progressDialog.hide();
            }

            if (!result) {

                new AlertDialog.Builder(context).setTitle("Secret Question/Answer Failed!")
                        .setMessage(errorMessage)
                        .setPositiveButton(R.string.label_ok, (dialog, id) -> dialog.cancel()).setCancelable(false).show();

            } else {

                // The screen closes, so the hidden dialog is let go with it.
                progressDialog.dismiss();
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
