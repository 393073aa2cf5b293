/*
 * Sub-accounts from the internet-banking drawer, against stubs/: the offerings the client settings
 * name, the one held disabled, opening the other; with every one held, the placeholder; a
 * re-created screen keeps its page.
 */
package com.altefen.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.altefen.Host;
import com.altefen.IbankSession;
import com.altefen.R;
import com.altefen.activity.SubAccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.altefen.AgentSession.answer;
import static com.altefen.AgentSession.dialogText;
import static com.altefen.AgentSession.tapRow;
import static com.altefen.fragment.InvestmentAccountTest.offering;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Each test opens the sub-account page from the drawer after logging in with the same credentials;
 * offering(screen, n) reads the offering behind row n of the list.
 */
@RunWith(RobolectricTestRunner.class)
public class SubAccountTest {

    @Test
    public void theLastSubAccountIsOpenedAndThenThePlaceholderShows() throws Exception {
        Activity screen = IbankSession.open(IbankSession.dashboard("jdoe", "Passw0rd!"), R.id.lnk_sub_account);
        assertEquals("Kids Savings", offering(screen, 0).getOfferingName());
        assertTrue(offering(screen, 0).isDisabled());
        tapRow(screen, R.id.listOffering, 0);
        // Tapping the held, disabled row must not start an opening: the dialog text expected is
        // empty.
        assertEquals("", dialogText());

        tapRow(screen, R.id.listOffering, 1); // Holiday Savings
        // The first positive answer confirms the opening; the second dismisses the result, whose
        // text must carry the new account's number.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(dialogText(), dialogText().matches("Account \\d+ has been opened\\."));
        answer(DialogInterface.BUTTON_POSITIVE);
        // Row 1 turns disabled in place once opened, without the page being reloaded.
        assertTrue(offering(screen, 1).isDisabled());

        // Going home and back reloads the offerings; with both rows now held, the content is
        // hidden and the placeholder shown.
        Activity home = IbankSession.open(screen, R.id.lnk_home);
        screen = IbankSession.open(home, R.id.lnk_sub_account);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_place_holder).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_page_content).getVisibility());
    }

    @Test
    public void aRecreatedScreenKeepsItsPageAndLeavesNoLoaderUp() throws Exception {
        IbankSession.dashboard("jdoe", "Passw0rd!");
        // The activity is built directly, after the login has stored the session; Host.settle()
        // lets each load finish before and after the recreate.
        ActivityController<SubAccountActivity> screen = Robolectric.buildActivity(SubAccountActivity.class).setup();
        Host.settle();
        screen.recreate(); // as on rotation
        Host.settle();
        // Any dialog shown during either load must be gone by now, and the recreated activity must
        // still list the offerings.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            assertFalse(dialog.isShowing());
        assertEquals("Kids Savings", offering(screen.get(), 0).getOfferingName());
    }

    @Test
    public void thePlaceholderShowsAsSoonAsTheLastSubAccountIsOpened() throws Exception {
        Activity screen = IbankSession.open(IbankSession.dashboard("jdoe", "Passw0rd!"), R.id.lnk_sub_account);
        tapRow(screen, R.id.listOffering, 1); // Holiday Savings, the one not held
        answer(DialogInterface.BUTTON_POSITIVE);
        answer(DialogInterface.BUTTON_POSITIVE);
        // Unlike the first test there is no trip home: the placeholder must replace the content on
        // the same screen as soon as the last offering is opened.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_place_holder).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_page_content).getVisibility());
    }
}
