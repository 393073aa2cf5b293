/*
 * An agent's loan application, against stubs/: for a new customer, the account opened first and
 * the loan form then opened for it; for an existing customer, the account found by search and the
 * loan form opened for it and the loan submitted, its maturity following the start date.
 */
package com.altefen.fragment;

import android.content.DialogInterface;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.altefen.AgentSession;
import com.altefen.Host;
import com.altefen.R;
import com.altefen.activity.AgentDashboardActivity;
import com.altefen.rest.RestServiceClient;
import com.altefen.services.AltefenService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.altefen.AgentSession.click;
import static com.altefen.AgentSession.screen;
import static com.altefen.AgentSession.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The class runs under Robolectric, so the loan screens run as real fragments on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class AgentLoanApplicationTest {
    private AgentDashboardActivity dashboard;

    @Before
    public void start() throws Exception {
        dashboard = AgentSession.agent();
        // start() opens the loan application entry, so both tests begin where the agent picks a
        // new or an existing customer.
        click(dashboard, R.id.bt_loan_application);
    }

    @Test
    public void newCustomersLoanFollowsTheAccountOpening() throws Exception {
        click(dashboard, R.id.bt_new_customer);
        AgentSession.tapRow(dashboard, R.id.list, 0);
        // The account-opening form is filled by the helper that AgentAccountOpeningTest shares, so
        // a change to that form's fields changes this test too.
        AgentAccountOpeningTest.fillForm(dashboard);
        type(dashboard, R.id.et_dob, "18021995");
        // Continue is pressed twice to pass two steps before the amount field is reached.
        click(dashboard, R.id.bt_continue);
        click(dashboard, R.id.bt_continue);
        type(dashboard, R.id.et_amount, "1000");
        click(dashboard, R.id.bt_post);
        AgentSession.answer(DialogInterface.BUTTON_POSITIVE);

        assertTrue(screen(dashboard) instanceof CreateLoanFragment);
        // The opened account's number reaches the loan form only through its arguments, under the
        // key accountNumber.
        String account = screen(dashboard).getArguments().getString("accountNumber");
        // A separate service with its own RestServiceClient asks the stub server directly, so the
        // checks below rest on the server's records and not on what the screen shows.
        AltefenService service = new AltefenService(new AltefenPref(dashboard), new RestServiceClient("test"));
        assertEquals("Grace Ibe", service.GetCustomerBasicInfo(account).getName());
        assertEquals("Regular Savings", service.ValidateAccount(account).getAccountType());
    }

    @Test
    public void existingCustomersLoanIsForTheAccountFound() {
        click(dashboard, R.id.bt_old_customer);
        type(dashboard, R.id.et_account_number, "1000000036");
        ((EditText) dashboard.findViewById(R.id.et_account_number)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.settle();
        AgentSession.tapRow(dashboard, R.id.lstView, 0);

        assertTrue(screen(dashboard) instanceof CreateLoanFragment);
        // The account tapped in the search results is passed to the loan form in its arguments.
        assertEquals("1000000036", screen(dashboard).getArguments().getString("accountNumber"));

        type(dashboard, R.id.et_amount, "20000");
        // Tenor is counted in months: a tenor of 3 starting 15/06/2025 gives the maturity
        // 15/09/2025 asserted below.
        type(dashboard, R.id.et_tenor, "3");
        dashboard.findViewById(R.id.et_start_date).requestFocus();
        type(dashboard, R.id.et_start_date, "15/01/2025");
        dashboard.findViewById(R.id.et_tenor).requestFocus();
        // The start date is changed, and submitted while its field keeps the focus.
        dashboard.findViewById(R.id.et_start_date).requestFocus();
        type(dashboard, R.id.et_start_date, "15/06/2025");
        click(dashboard, R.id.btn_submit);
        // The maturity follows the second start date even though that field never lost focus, so
        // submitting has to recompute it first.
        assertEquals("15/09/2025", AgentSession.text(dashboard, R.id.et_maturity));
        AgentSession.answer(DialogInterface.BUTTON_POSITIVE);
        // The dialog text is passed as the assertion message, so a failure shows the text that was
        // actually displayed.
        assertTrue(AgentSession.dialogText(), AgentSession.dialogText().startsWith("Loan application submitted: "));
        AgentSession.answer(DialogInterface.BUTTON_POSITIVE);
        // Dismissing the result returns the agent to the dashboard.
        assertTrue(screen(dashboard) instanceof AgentDashboardFragment);
    }
}
