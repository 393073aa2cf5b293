/*
 * Issue 6, beneficiaries from the drawer: one is added with its bank from the NIP list and its
 * account name checked, picked from the saved list and updated.
 */
package com.altefen.activity;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.altefen.Host;
import com.altefen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BeneficiaryTest {
    private IbankBaseDrawerActivity screen;

    private void enter(int bank, String accountNumber) {
        ((Spinner) screen.findViewById(R.id.spinner_bank)).setSelection(bank);
        Host.settle();
        ((EditText) screen.findViewById(R.id.et_bank_account_number)).setText(accountNumber);
        Host.settle();
    }

    private void save() {
        screen.findViewById(R.id.bt_submit).performClick();
        Host.settle();
        assertEquals("Success: Successfully saved", Host.alertText());
        Host.answer(DialogInterface.BUTTON_POSITIVE);
    }

    /** The saved list the floating button shows. */
    private ListView savedList() {
        screen.findViewById(R.id.fab).performClick();
        Host.settle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.beneficiary_dialog_lv);
    }

    @Test
    public void aBeneficiaryIsAddedPickedAndUpdated() throws Exception {
        screen = Customer.open(Customer.signIn("jdoe", "Passw0rd!"), R.id.mybeneficairy);
        enter(1, "0123456789");
        assertEquals("Amina Yusuf", ((TextView) screen.findViewById(R.id.tv_account_name_label)).getText().toString());
        save();

        Customer.tapRow(savedList(), "Amina Yusuf,GUARANTY TRUST BANK (0123456789)");
        assertEquals("0123456789", ((EditText) screen.findViewById(R.id.et_bank_account_number)).getText().toString());
        enter(0, "0690000031");
        assertEquals("Chinedu Obi", ((TextView) screen.findViewById(R.id.tv_account_name_label)).getText().toString());
        save();

        ListView saved = savedList();
        assertEquals(1, saved.getCount());
        assertTrue(Customer.shows(saved.getAdapter().getView(0, null, saved), "Chinedu Obi,ACCESS BANK (0690000031)"));
    }
}
