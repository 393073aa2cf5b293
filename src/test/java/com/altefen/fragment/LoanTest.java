/*
 * A loan from the internet-banking drawer, against stubs/: the loan offerings, the tenor and start
 * date giving the maturity date, which the form needs; submitting creates the loan account and
 * goes back to the dashboard.
 */
package com.altefen.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import com.altefen.Host;
import com.altefen.IbankSession;
import com.altefen.R;
import com.altefen.activity.IbankDashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.altefen.AgentSession.answer;
import static com.altefen.AgentSession.click;
import static com.altefen.AgentSession.dialogText;
import static com.altefen.AgentSession.text;
import static com.altefen.AgentSession.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoanTest {

    @Test
    public void aLoanNeedsItsMaturityDateAndIsThenCreated() throws Exception {
        Activity loan = IbankSession.open(IbankSession.dashboard("jdoe", "Passw0rd!"), R.id.lnk_loans);
        assertEquals(3, ((Spinner) loan.findViewById(R.id.spn_loan_offering)).getSelectedItemId()); // Quick Loan
        type(loan, R.id.et_amount, "50000");
        type(loan, R.id.et_tenor, "6");
        loan.findViewById(R.id.et_start_date).requestFocus();
        type(loan, R.id.et_start_date, "15/01/2025");

        click(loan, R.id.btn_submit);
        assertNotNull(((EditText) loan.findViewById(R.id.et_maturity)).getError());
        assertEquals("", dialogText());

        loan.findViewById(R.id.et_tenor).requestFocus(); // the start date is left
        assertEquals("15/07/2025", text(loan, R.id.et_maturity));
        click(loan, R.id.btn_submit);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(dialogText(), dialogText().startsWith("Loan application submitted: "));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(IbankDashboardActivity.class.getName(), Host.nextStarted());
        assertTrue(IbankSession.holds(loan, 3));
    }
}
