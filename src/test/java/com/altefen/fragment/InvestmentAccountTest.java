/*
 * Investment accounts from the internet-banking drawer, against stubs/: the offerings the client
 * settings name, each open once: opening one adds the account on the server, and the list then
 * shows it disabled, where a tap does nothing.
 */
package com.altefen.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListView;

import com.altefen.IbankSession;
import com.altefen.R;
import com.altefen.bean.LightWeightOffering;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.altefen.AgentSession.answer;
import static com.altefen.AgentSession.dialogText;
import static com.altefen.AgentSession.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The class runs under Robolectric, so the internet-banking screens are built in the JVM against
 * the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class InvestmentAccountTest {

    @Test
    public void anOpenedInvestmentIsAddedAndThenDisabled() throws Exception {
        Activity screen = IbankSession.open(IbankSession.dashboard("jdoe", "Passw0rd!"), R.id.lnk_investment_account);
        assertEquals("Fixed Deposit", offering(screen, 0).getOfferingName());
        assertEquals("Target Savings", offering(screen, 1).getOfferingName());
        // The first offering starts enabled, so the disabled state checked later comes from
        // opening it.
        assertFalse(offering(screen, 0).isDisabled());

        tapRow(screen, R.id.listOffering, 0);
        // The first positive answer confirms the opening, and the second dismisses the success
        // message.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(dialogText(), dialogText().startsWith("Investment account opened for "));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(offering(screen, 0).isDisabled());
        // Only the offering just opened is disabled; the other stays open to the customer.
        assertFalse(offering(screen, 1).isDisabled());
        assertTrue(IbankSession.holds(screen, 4));

        tapRow(screen, R.id.listOffering, 0);
        // The empty text shows that a tap on a disabled row opens no dialog.
        assertEquals("", dialogText());
    }

    /**
     * The row view is built anew from the adapter, with no view to reuse, and the offering is read
     * from its tag, so a row off screen can be read too; the cast assumes the adapter tags each
     * row with its LightWeightOffering.
     */
    static LightWeightOffering offering(Activity screen, int position) {
        ListView list = screen.findViewById(R.id.listOffering);
        return (LightWeightOffering) list.getAdapter().getView(position, null, list).getTag();
    }
}
