/*
 * A transfer an agent makes for a customer, against stubs/: the customer's account looked up by
 * number, then, for another customer of the bank, the transfer done with the token the customer
 * gets by SMS; for another bank, the NIP transfer screen opened for that account. A number edited
 * while its lookup runs, or offline, is not carried on with the name looked up before.
 */
package com.altefen.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.EditText;

import com.altefen.AgentSession;
import com.altefen.Host;
import com.altefen.IbankSession;
import com.altefen.R;
import com.altefen.activity.AgentDashboardActivity;
import com.altefen.fragment.Nibss.NibssTransferToOtherBanksFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.altefen.AgentSession.answer;
import static com.altefen.AgentSession.balance;
import static com.altefen.AgentSession.click;
import static com.altefen.AgentSession.screen;
import static com.altefen.AgentSession.text;
import static com.altefen.AgentSession.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The class runs under Robolectric, and the network state is changed through Robolectric's
 * connectivity shadow.
 */
@RunWith(RobolectricTestRunner.class)
public class AgentTransferTest {
    /**
     * FROM is the source account, looked up as John Doe, and TO is the destination account in the
     * first test.
     */
    private static final String FROM = "1000000012", TO = "1000000036";
    private AgentDashboardActivity dashboard;

    @Before
    public void start() throws Exception {
        dashboard = AgentSession.agent();
        // start() opens the transactions panel, so every test begins on the list of transfer
        // types.
        click(dashboard, R.id.bt_transactions);
    }

    @Test
    public void transferToAnotherCustomerMovesTheMoney() throws Exception {
        // Both balances are read first, so the checks below compare changes and hold whatever
        // balances the stub starts with.
        double from = balance(dashboard, FROM), to = balance(dashboard, TO);
        click(dashboard, R.id.rl_to_other_customers);
        // Continue starts disabled and is enabled only after a lookup of the typed number
        // succeeds.
        assertFalse(dashboard.findViewById(R.id.bt_continue).isEnabled());
        type(dashboard, R.id.et_bank_account_number, FROM);
        assertEquals("John Doe", text(dashboard, R.id.tv_account_name));
        click(dashboard, R.id.bt_continue);

        assertTrue(screen(dashboard) instanceof TransferOtherCustomerFragment);
        // The next screen reuses the id et_bank_account_number, this time for the destination
        // account.
        type(dashboard, R.id.et_bank_account_number, TO);
        type(dashboard, R.id.et_amount, "1500");
        click(dashboard, R.id.bt_continue);
        type(dashboard, R.id.et_token, IbankSession.smsToken("08031234567"));
        click(dashboard, R.id.bt_submit);
        answer(DialogInterface.BUTTON_POSITIVE);

        assertEquals(dashboard.getString(R.string.label_transfer_ok), AgentSession.dialogText());
        // Each balance moves by exactly 1500, so no charge is added to this transfer; 0.001
        // absorbs rounding in the double values.
        assertEquals(from - 1500, balance(dashboard, FROM), 0.001);
        assertEquals(to + 1500, balance(dashboard, TO), 0.001);
    }

    @Test
    public void transferToAnotherBankOpensTheNipTransferForTheAccount() throws Exception {
        click(dashboard, R.id.rl_to_other_banks);
        type(dashboard, R.id.et_bank_account_number, FROM);
        click(dashboard, R.id.bt_continue);

        assertTrue(screen(dashboard) instanceof NibssTransferToOtherBanksFragment);
        Bundle args = screen(dashboard).getArguments();
        // The NIP screen reads the account number, name and balance from these capitalised keys,
        // so they must match what that fragment expects.
        assertEquals(FROM, args.getString("AccountNumber"));
        assertEquals("John Doe", args.getString("AccountName"));
        assertEquals(balance(dashboard, FROM), args.getDouble("AccountBalance"), 0.001);
    }

    @Test
    public void editedNumberKeepsContinueDisabled() {
        click(dashboard, R.id.rl_to_other_customers);
        EditText number = dashboard.findViewById(R.id.et_bank_account_number);
        // The full number is set and then cut to nine digits before anything settles, so the
        // lookup started for the full number ends after the text has changed and must not enable
        // Continue.
        number.setText(FROM);
        number.setText(FROM.substring(0, 9));
        Host.settle();
        assertFalse(dashboard.findViewById(R.id.bt_continue).isEnabled());

        type(dashboard, R.id.et_bank_account_number, FROM);
        assertTrue(dashboard.findViewById(R.id.bt_continue).isEnabled());
        // With no active network the lookup for TO cannot run, and Continue must turn off rather
        // than stay on with the name found for FROM.
        shadowOf((ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        type(dashboard, R.id.et_bank_account_number, TO);
        assertFalse(dashboard.findViewById(R.id.bt_continue).isEnabled());
    }
}
